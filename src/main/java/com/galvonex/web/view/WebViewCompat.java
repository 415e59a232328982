/*
 * Web view calls shared by both engines, which BaseWebView uses for navigation, loading and
 * teardown.
 */
package com.galvonex.web.view;

import android.view.View;
import android.webkit.ValueCallback;

public interface WebViewCompat {

    boolean canGoBack();

    boolean canGoBackOrForward(int steps);

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void destroy();

    String getTitle();

    String getUrl();

    void goBack();

    void goBackOrForward(int steps);

    void loadUrl(String url);

    void reload();

    boolean requestFocus();

    void setOnTouchListener(View.OnTouchListener onTouchListener);

    void stopLoading();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /**
     * Queues the action on the view's thread. BaseWebView relies on this to move bridge messages
     * off the script thread.
     */
    boolean post(Runnable action);
}
