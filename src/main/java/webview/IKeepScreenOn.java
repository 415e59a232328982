package webview;

/**
 * A page host that can keep the screen on while the page is shown.
 */
public interface IKeepScreenOn {

    void setKeepScreenOn(boolean keepOn);
}
