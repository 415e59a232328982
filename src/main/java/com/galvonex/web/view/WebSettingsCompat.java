/*
 * Engine-neutral settings surface that lets BaseWebView configure either core through one set of
 * calls. Besides the usual WebSettings options, it covers JavaScript interfaces, cookies, the
 * download hook and the client hook.
 */
package com.galvonex.web.view;

import android.webkit.JavascriptInterface;

public interface WebSettingsCompat {
    /**
     * Returns the cookie string the engine holds for url. BaseWebView copies it into a download's
     * file info.
     */
    String getCookie(String url);

    @JavascriptInterface
    void addJavascriptInterface(Object clss, String name);

    void setMixedContentAllowed();

    /**
     * Installs the long-press handler as the view's client. BaseWebView always passes true for the
     * boolean.
     */
    void setWebViewClient(boolean addHorizontalScrollBar, WebLongPressHandler webViewClient);

    void setMixedContentMode(int mode);

    void setImageLoadingEnabled(boolean loadsImagesAutomatically);

    void setDownloadListener(DownloadListener2 downloadListener2);

    String getUserAgentString();

    void removeJavascriptInterface(String searchBoxJavaBridge);

    void setAllowFileAccess(boolean allowFileAccess);

    void setAllowFileAccessFromFileURLs(boolean allowFileAcessFromFileUrls);

    void setAllowUniversalAccessFromFileURLs(boolean bln);

    void setAppCacheEnabled(boolean appCacheEnabled);

    void setAppCacheMaxSize(long estimatedDatabaseSize);

    void setAppCachePath(String path);

    void setBackgroundColor(int white);

    void setBuiltInZoomControls(boolean builtInZoomControls);

    void setCacheMode(int cacheMode);

    void setDatabaseEnabled(boolean databaseEnabled);

    void setDefaultFixedFontSize(int defaultFixedFontSize);

    void setDefaultFontSize(int defaultFontSize);

    void setDisplayZoomControls(boolean enabled);

    void setDomStorageEnabled(boolean domStorageEnabled);

    void setGeolocationDatabasePath(String geolocationDataBasePath);

    void setGeolocationEnabled(boolean geolocationEnabled);

    void setJavaScriptEnabled(boolean javaScriptEnabled);

    void setLoadWithOverviewMode(boolean loadWithOverviewMode);

    /**
     * Declared to throw NoSuchMethodError for cores that lack the call. Callers catch it, as
     * BaseWebView does, so the remaining settings still apply.
     */
    void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) throws NoSuchMethodError;

    void setMinimumFontSize(int minimumFontSize);

    void setMinimumLogicalFontSize(int minimumLogicalFontSize);

    void setSavePassword(boolean savePassword);

    void setSupportZoom(boolean supportZoom);

    void setUseWideViewPort(boolean useWideViewPort);

    void setUserAgentString(String userAgentString);
}
