/*
 * Combines the web view listener contract with error-listener support and a hook for attaching a
 * hybrid app's interceptor; ViewProvider supplies new instances.
 */
package web.view;

import hybrid.HybridApp;

import weberror.ErrorHandler;

public interface WebViewContract extends WebViewListener, ErrorHandler.ErrorListener {
    public interface ViewProvider{
        WebViewContract create();
    }
    void addInterceptor(HybridApp hybridApp);
}
