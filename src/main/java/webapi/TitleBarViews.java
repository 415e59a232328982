package webapi;

import android.view.View;
import android.widget.TextView;

import webview.IWebViewTitleBar;

/**
 * The buttons of a web page host's title bar that the page may take over.
 */
public interface TitleBarViews extends IWebViewTitleBar {

    TextView getLeftButton();

    TextView getRightIconButton();

    TextView getRightButton();

    View getAvatar();
}
