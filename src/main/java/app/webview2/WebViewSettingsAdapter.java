/*
 * Implements WebSettingsCompat on a platform WebView by passing each call to the view, its
 * WebSettings, the global CookieManager, or WebView's static debugging switch. The settings object
 * is fetched once in the constructor and reused, so every setter changes the same WebSettings the
 * view loads with. Most methods are one-line pass-throughs with the platform's own value ranges
 * and defaults.
 */
package app.webview2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvonex.web.view.DownloadListener2;
import com.galvonex.web.view.WebLongPressHandler;
import com.galvonex.web.view.WebSettingsCompat;

public class WebViewSettingsAdapter implements WebSettingsCompat {

    private WebView webView;
    /**
     * Fetched once in the constructor; every settings setter below writes to this object.
     */
    private WebSettings settings;

    public WebViewSettingsAdapter(WebView webView) {
        this.webView = webView;
        settings = webView.getSettings();
    }

    @Override
    public void setWebViewClient(boolean v, final WebLongPressHandler handler) {
        // true installs the handler as the view's long-click listener; false clears any listener.
        if (v) {
            webView.setOnLongClickListener(handler);
        } else {
            webView.setOnLongClickListener(null);
        }
    }

    @Override
    public String getCookie(String url) {
        // Read from the process-wide CookieManager, so the result does not depend on this view.
        return CookieManager.getInstance().getCookie(url);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Exposes object to page scripts under name; on API 17 and later only methods annotated
        // with @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setMixedContentAllowed() {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setMixedContentMode(int mode) {
        // Needs API 21; mode is one of the WebSettings MIXED_CONTENT constants.
        settings.setMixedContentMode(mode);
    }

    @Override
    public void setImageLoadingEnabled(boolean v) {
        WebView.setWebContentsDebuggingEnabled(v);
    }

    @Override
    public void setDownloadListener(final DownloadListener2 listener) {
        // Each call installs a new platform listener, replacing any earlier one.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The page's original URL is appended so the listener knows which page started the
                // download.
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength, webView.getOriginalUrl());
            }
        });
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // name must match the one passed to addJavascriptInterface for the object to be removed.
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setAllowFileAccess(boolean v) {
        settings.setAllowFileAccess(v);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean v) {
        settings.setAllowFileAccessFromFileURLs(v);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean v) {
        settings.setAllowUniversalAccessFromFileURLs(v);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        // mode takes a WebSettings cache constant such as LOAD_DEFAULT or LOAD_NO_CACHE.
        settings.setCacheMode(mode);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        // Font sizes are in CSS pixels, as WebSettings defines them.
        settings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        settings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        // true makes media wait for a user gesture before it plays.
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    @Override
    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    @Override
    public void setUserAgentString(String ua) {
        // Replaces the user agent for later requests; getUserAgentString reads it back from the
        // same settings object.
        settings.setUserAgentString(ua);
    }
}
