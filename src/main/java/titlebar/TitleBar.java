package titlebar;

/**
 * The title bar of the screen that hosts a light app page, as the bridge operations see it.
 */
public interface TitleBar {

    void setTitle(String title);

    /**
     * The bar view the title lives in, or null when the host has none.
     */
    com.melvenix.android.ui.view.TitleBar getBar();

    /** Shows or hides the whole title bar. */
    void setVisible(boolean visible);
}
