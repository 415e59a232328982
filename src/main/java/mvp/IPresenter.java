package mvp;

/**
 * The presenter side of the MVP pairs in the contact screens.
 */
public interface IPresenter {

    /** First load, once the view is bound. */
    void start();
}
