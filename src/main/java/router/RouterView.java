package router;

/**
 * A view the router creates by its path (e.g. "/common/web/view"); the host puts the route's
 * Bundle in the view's tag and then calls initRouterView.
 */
public interface RouterView {

    void initRouterView();
}
