package mvp;

/**
 * The view side of the MVP pairs in the contact screens; P is the presenter side it is bound to.
 */
public interface IView<P> {

    void setPresenter(P presenter);
}
