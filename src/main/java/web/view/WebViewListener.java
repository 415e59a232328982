/*
 * Setters a web view client needs for page events and the app id, plus the inherited bridge-ready
 * callback.
 */
package web.view;

import app.hybrid.HybridBridge;

import webpage.WebPageListener;

public interface WebViewListener extends HybridBridge.BridgeReadyCallback {
    void setListener(WebPageListener listener);

    void setAppId(String appId);
}
