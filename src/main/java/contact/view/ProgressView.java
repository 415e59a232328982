/*
 * Reports an integer progress value, shows an empty state, or hides the progress display.
 */
package contact.view;

public interface ProgressView {
    void setProgress(int progress);

    void showEmpty();

    void hideProgress();
}
