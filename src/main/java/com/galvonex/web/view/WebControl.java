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
}
