package webapi;

import webview.IWebViewTitleBar;

/**
 * The title bar of a web page host as the page drives it: title, visibility, colour and menu.
 * The host's bar is a view of its own, not an action bar.
 */
public interface UserSession extends titlebar.TitleBar, IWebViewTitleBar {

    void setTitleBarVisible(boolean visible);

    int getTitleBarColor();

    /** Builds the bar's popup menu again. */
    void refreshMenu();

    @Override
    default void setVisible(boolean visible) {
        setTitleBarVisible(visible);
    }

    @Override
    default com.melvenix.android.ui.view.TitleBar getBar() {
        return getTitleBar();
    }
}
