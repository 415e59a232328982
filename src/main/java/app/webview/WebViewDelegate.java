package app.webview;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.ui.WebHost;
import com.galvonex.web.view.BaseWebView;
import com.galvonex.web.view.WebConfig;
import com.galvonex.web.view.WebSettingsCompat;
import com.galvonex.web.x5.X5WebView;

/**
 * Binds the generic BaseWebView to the SDK WebView and the two client types defined alongside it.
 */
public class WebViewDelegate extends BaseWebView<X5WebView, BaseWebViewClient, BaseChromeClient> {

    public WebViewDelegate(FragmentActivity activity, X5WebView webView, WebConfig config) {
        super(activity, webView, config);
    }

    @Override
    protected WebSettingsCompat createSettings(X5WebView webView) {
        return new WebViewWrapper(webView);
    }

    @Override
    protected void initControllers(X5WebView webView, BaseWebViewClient client, BaseChromeClient chrome){
        // Both clients are attached directly to the SDK view, so these objects receive all page
        // and chrome events.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chrome);
    }

    // Hosts that report ready get the client that handles custom (fullscreen) views
    @Override
    protected BaseChromeClient createWebViewControllerCompat() {
        // An activity that is not a WebHost always gets the base client, which has no custom-view
        // handling.
        if(activity instanceof WebHost &&((WebHost)activity).isReady()){
            return new FullscreenChromeClient(activity);
        }
        return new BaseChromeClient(activity);
    }

    @Override
    protected BaseWebViewClient createWebViewController() {
        return new BaseWebViewClient(activity);
    }
}
