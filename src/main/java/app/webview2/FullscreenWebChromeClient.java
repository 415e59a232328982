/*
 * Adds full-screen custom view support to the base chrome client. Showing and hiding a custom view
 * is first offered to the shared handler, and the platform default runs only when the handler
 * returns false. The platform callback is wrapped so the handler works only with its own callback
 * type, and calling the wrapper's onCustomViewHidden forwards to the platform callback.
 */
package app.webview2;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;

import web.WebChromeHandler;

public class FullscreenWebChromeClient extends BaseWebChromeClient {

    public FullscreenWebChromeClient(Activity activity) {
        super(activity);
    }

    @Override
    public void onHideCustomView() {
        if (bridge.hideCustomView()) {

        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (bridge.showCustomView(view, new CustomViewCallbackWrapper(callback))) {

        } else {
            super.onShowCustomView(view, callback);
        }
    }

    private static class CustomViewCallbackWrapper implements WebChromeHandler.CustomViewCallback {

        private WebChromeClient.CustomViewCallback callback;

        public CustomViewCallbackWrapper(WebChromeClient.CustomViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            callback.onCustomViewHidden();
        }
    }

}
