package dt;

/**
 * A view created through the router (e.g. "/cast/view/icon"); the host calls onAttached once it has
 * placed the view.
 */
public interface RouterView {

    void onAttached();
}
