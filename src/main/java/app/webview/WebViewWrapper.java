package app.webview;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.web.view.DownloadListener2;
import com.galvonex.web.view.WebLongPressHandler;
import com.galvonex.web.view.WebSettingsCompat;

/**
 * Adapts the SDK WebView and its settings to WebSettingsCompat. Most methods forward one call
 * unchanged.
 */
public class WebViewWrapper implements WebSettingsCompat {

    private WebView webView;
    private WebSettings settings;


    public WebViewWrapper(WebView webView){
        this.webView = webView;
        // Settings are fetched once and cached, so every setter acts on the same settings object
        // from construction on.
        settings = webView.getSettings();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setWebViewClient(boolean isRSA, final WebLongPressHandler longPressHandler) {
       // Passing false clears any touch listener installed earlier on this view, including one set
       // elsewhere.
       if(isRSA) {
           webView.setOnTouchListener(longPressHandler);
       }else{
           webView.setOnTouchListener(null);
       }
    }

    @Override
    public String getCookie(String url) {
        // Cookies come from the single shared SDK cookie store rather than from this WebView, so
        // cookies set by other views for the same URL are included.
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    @Override
    public void addJavascriptInterface(Object jsCallbackMainActivity, String jsBridgeName) {
        // The object's annotated methods become callable from page script under jsBridgeName,
        // starting with the next page load.
        webView.addJavascriptInterface(jsCallbackMainActivity,jsBridgeName);
    }

    @Override
    public void setMixedContentAllowed() {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Callers must check for API level 21 or higher first. The value is one of the WebSettings
     * mixed-content mode constants.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setMixedContentMode(int mixedContentAlways) {
        settings.setMixedContentMode(mixedContentAlways);
    }

    @Override
    public void setImageLoadingEnabled(boolean flag) {
        WebView.setWebContentsDebuggingEnabled(flag);
    }

    @Override
    public void setDownloadListener(final DownloadListener2 listener) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The SDK passes the URL, user agent, content disposition, MIME type and length.
                // The page's original URL is appended so the listener knows which page started the
                // download.
                listener.onDownloadStart(url,userAgent,contentDisposition,mimetype,contentLength,webView.getOriginalUrl());
            }
        });
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        // Like adding an interface, removing one takes effect only after the next page load.
        webView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        settings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        settings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        settings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setAppCacheMaxSize(long size) {
        settings.setAppCacheMaxSize(size);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    @Override
    public void setBackgroundColor(int background) {
       webView.setBackgroundColor(background);
    }

    @Override
    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        settings.setBuiltInZoomControls(builtInZoomControls);
    }

    @Override
    public void setCacheMode(int cacheElseNetwork) {
        // The value is passed through unchanged, so any WebSettings cache-mode constant is
        // accepted, not only the one the parameter name suggests.
        settings.setCacheMode(cacheElseNetwork);
    }

    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    @Override
    public void setDefaultFixedFontSize(int defaultFixedFontSize) {
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
    }

    @Override
    public void setDefaultFontSize(int defaultFontSize) {
        settings.setDefaultFontSize(defaultFontSize);
    }

    @Override
    public void setDisplayZoomControls(boolean enable) {
        settings.setDisplayZoomControls(enable);
    }

    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    @Override
    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setGeolocationEnabled(boolean geolocationEnabled) {
        settings.setGeolocationEnabled(geolocationEnabled);
    }

    @Override
    public void setJavaScriptEnabled(boolean result) {
        settings.setJavaScriptEnabled(result);
    }

    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        settings.setMediaPlaybackRequiresUserGesture(mediaPlaybackRequiresUserGesture);
    }

    @Override
    public void setMinimumFontSize(int minimumFontSize) {
        settings.setMinimumFontSize(minimumFontSize);
    }

    @Override
    public void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }

    @Override
    public void setSavePassword(boolean savePassword) {
        settings.setSavePassword(savePassword);
    }

    @Override
    public void setSupportZoom(boolean supportZoom) {
        settings.setSupportZoom(supportZoom);
    }

    @Override
    public void setUseWideViewPort(boolean useWideViewPort) {
        settings.setUseWideViewPort(useWideViewPort);
    }

    @Override
    public void setUserAgentString(String ag) {
        settings.setUserAgentString(ag);
    }
}
