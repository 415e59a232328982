package app.webview;

import android.app.Activity;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import web.WebChromeHandler;
import web.WebPresenter;

/**
 * Forwards SDK chrome events to a WebChromeHandler, which also serves as this client's presenter.
 * SDK result objects are wrapped in the handler's callback interfaces.
 */
public class BaseChromeClient extends WebChromeClient implements WebPresenter.Factory {

    protected WebChromeHandler helper;

    public BaseChromeClient(Activity activity) {
                helper =  new WebChromeHandler(activity);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The superclass runs first so the SDK's default progress handling is kept. The handler
        // gets the current page URL along with the progress value.
        super.onProgressChanged(webView, newProgress);
        helper.onProgressChanged(webView.getUrl(),newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        helper.onReceivedTitle(title);
    }

    @Override
    public WebPresenter create() {
        // Returns the same handler instance on every call, so all callers share its state.
        return helper;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The handler's return value goes back to the SDK unchanged and decides whether the
        // console message counts as handled.
        return helper.onConsoleMessage(consoleMessage.message(),consoleMessage.lineNumber(),consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        helper.handleGeolocation(origin, new WebChromeHandler.GeolocationCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean remember) {
                callback.invoke(origin,allow,remember);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Only the message text is passed on; the url is dropped. When the handler returns true
        // it owns the dialog, and jsResult must then be completed through the callback.
        return helper.onJsAlert(message,new WebChromeHandler.ConfirmCallback() {
            @Override
            public void cancel() {
                jsResult.cancel();
            }

            @Override
            public void confirm() {
                jsResult.confirm();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return helper.onJsConfirm(message,new WebChromeHandler.ConfirmCallback() {
            @Override
            public void cancel() {
                jsResult.cancel();
            }

            @Override
            public void confirm() {
                jsResult.confirm();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // defaultValue is the prompt's default value. confirm(input) returns the entered text to the
        // script, while confirm() returns without text.
        return helper.onJsPrompt(message, defaultValue, new WebChromeHandler.PromptCallback() {
            @Override
            public void confirm(String input) {
                jsPromptResult.confirm(input);
            }

            @Override
            public void confirm() {
                jsPromptResult.confirm();
            }

            @Override
            public void cancel() {
                jsPromptResult.cancel();
            }
        });
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // File-chooser parameters are unpacked into plain values. If the handler returns true,
        // valueCallback must later receive the chosen URIs.
        return helper.onShowFileChooser(valueCallback,fileChooserParams.getAcceptTypes(),fileChooserParams.getMode(),fileChooserParams.isCaptureEnabled());
    }
}
