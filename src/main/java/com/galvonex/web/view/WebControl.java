/*
 * The contract callers use to drive a web page regardless of engine. It gathers the
 * listener-provider interfaces and adds calls for url, settings, navigation, user agent, cache and
 * teardown. BaseWebView implements it, and SampleWebView hands out an instance.
 */
package com.galvonex.web.view;

import weberror.ErrorHandler;
import webcallback.PageCallback;
import kd.ActivityResultListener;
import app.hybrid.HybridBridge;
import webdata.WebDataSource;
import webpage.WebPageListener;

public interface WebControl<WV extends WebViewExt> extends ActivityResultListener,
        PageCallback.PageCallbackProvider, ProgressListener.ProgressListenerProvider,
        HybridBridge.BridgeFactory, ErrorHandler.ErrorListener,
        WebPageListener.WebPageListenerProvider, ScrollChangedListener.ScrollChangedListenerProvider,
        JsListener.JsListenerProvider {

    String getCurrentUrl();

    WebSettingsCompat getSettings();

    WV getWebView();

    boolean onBackPressed();

    void setCurrentUrl(String currentUrl);

    WebDataSource.DataListener createDataListener();

    void appendUserAgent(String userAgentSuffix);

    void setCacheMode(int mode);

    void onDestroy();

    /** The page's JS bridge (the one create() made). */
    default HybridBridge getJsBridge() {
        // Returns whatever create() returns. In BaseWebView that is the one bridge built in its
        // constructor.
        return create();
    }

    /** Same as addJsListener: the listener is told the page's title. */
    default void setTitleListener(JsListener listener) {
        addJsListener(listener);
    }

    /** Same as addJsListener. */
    default void setJsListener(JsListener listener) {
        addJsListener(listener);
    }

    /** Same as addWebListener. */
    default void addPageListener(WebPageListener listener) {
        // Both page-listener aliases forward unchanged. In BaseWebView each call ends in the
        // controller's setListener.
        addWebListener(listener);
    }

    /** Same as addWebListener. */
    default void setWebPageListener(WebPageListener listener) {
        addWebListener(listener);
    }
}
