package app.webview;

import android.app.Activity;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import web.WebChromeHandler;

/**
 * Chrome client that lets the shared handler take over fullscreen custom views. When the handler
 * declines, the SDK's default behaviour runs instead.
 */
public class FullscreenChromeClient extends BaseChromeClient {

    public FullscreenChromeClient(Activity activity) {
        super(activity);
    }

    @Override
    public void onHideCustomView() {
        // A true return means the handler consumed the hide, so the superclass is skipped and the
        // view is not hidden twice.
        if(helper.hideCustomView()){
            return;
        }
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if(helper.showCustomView(view,new CustomViewCallbackWrapper(customViewCallback))){
            return ;
        }
        super.onShowCustomView(view, customViewCallback);
    }

    /**
     * Adapts the SDK callback to the handler's own callback type, so the handler can tell the SDK
     * that the custom view was dismissed.
     */
    private static class CustomViewCallbackWrapper implements WebChromeHandler.CustomViewCallback{

        private IX5WebChromeClient.CustomViewCallback callback;

        public CustomViewCallbackWrapper(IX5WebChromeClient.CustomViewCallback callback){
            this.callback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            callback.onCustomViewHidden();
        }
    }
}
