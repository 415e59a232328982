package mvp;

/**
 * Marker for the presenter side of the MVP pairs in the contact screens.
 */
public interface IPresenter {
}
