/*
 * Wires the platform WebView into the BaseWebView template by supplying a settings adapter, a
 * ResourceWebViewClient and a chrome client, then installing both clients on the view. The
 * full-screen chrome client is chosen only when the activity is a WebHost whose isReady returns
 * true.
 */
package app.webview2;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.ui.WebHost;
import com.galvonex.web.view.BaseWebView;
import com.galvonex.web.view.WebConfig;
import com.galvonex.web.view.WebSettingsCompat;

public class SysWebPresenter extends BaseWebView<SysWebView, ResourceWebViewClient, BaseWebChromeClient> {

    @Override
    protected WebSettingsCompat createSettings(SysWebView view) {
        return new WebViewSettingsAdapter(view);
    }


    @Override
    protected ResourceWebViewClient createWebViewController() {
        return new ResourceWebViewClient(activity);
    }

    @Override
    protected void initControllers(SysWebView webView, ResourceWebViewClient controller, BaseWebChromeClient chromeClient) {
        webView.setWebViewClient(controller);
        webView.setWebChromeClient(chromeClient);
    }

    public SysWebPresenter(FragmentActivity activity, SysWebView webView, WebConfig config) {
        super(activity, webView, config);
    }

    @Override
    protected BaseWebChromeClient createWebViewControllerCompat() {
        // A plain activity that is not a WebHost gets BaseWebChromeClient; the instanceof test
        // short-circuits, so the cast never runs on it.
        boolean isFullScreen = activity instanceof WebHost && ((WebHost) activity).isReady();
        return isFullScreen ? new FullscreenWebChromeClient(activity) : new BaseWebChromeClient(activity);
    }

}
