package webcontext;

import com.galvonex.web.ui.NavBarStyle;

import webview.IWebViewTitleBar;

/**
 * A web page screen with a title bar whose popup menu the page may set; the bar's style decides
 * the colour of the menu button.
 */
public interface TitleBarProvider extends IWebViewTitleBar {
    NavBarStyle getNavBarStyle();
}
