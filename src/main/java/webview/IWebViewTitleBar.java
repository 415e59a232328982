package webview;

import com.melvenix.android.ui.view.TitleBar;

/**
 * A web page screen with the app's title bar; null when the page shows none.
 */
public interface IWebViewTitleBar {
    TitleBar getTitleBar();
}
