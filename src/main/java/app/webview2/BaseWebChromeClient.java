/*
 * Adapts WebView chrome events to a WebChromeHandler created for the host activity. Progress,
 * titles, file choosing, console messages, geolocation prompts and JavaScript alert, confirm and
 * prompt dialogs are forwarded to it, with each platform result object wrapped in one of the
 * handler's own callback interfaces. Permission requests go to WebCoreManager instead, using the
 * handler's activity. create returns that same handler, so the presenter side and this client
 * share one instance.
 */
package app.webview2;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import logging.Logger;

import app.hybrid.WebCoreManager;

import java.util.Arrays;

import web.WebChromeHandler;
import web.WebPresenter;

public class BaseWebChromeClient extends WebChromeClient implements WebPresenter.Factory {

    /**
     * One handler per client, reused by subclasses and returned from create.
     */
    protected WebChromeHandler bridge;

    public BaseWebChromeClient(Activity activity) {
        bridge = new WebChromeHandler(activity);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The requested resource list is logged before the request is handed on.
        Logger.e("onPermissionRequest", "onPermissionRequest: " + Arrays.toString(request.getResources()));
        WebCoreManager.getInstance().handlePermissionRequest(bridge.getActivity(), request);
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // super runs first; the handler then gets the view's current URL with the progress value,
        // which the platform reports from 0 to 100.
        super.onProgressChanged(view, newProgress);
        bridge.onProgressChanged(view.getUrl(), newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        bridge.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The params are unpacked into accept types, mode and capture flag; if the handler returns
        // true, WebView expects filePathCallback to be invoked later, otherwise it treats the
        // chooser as not shown.
        return bridge.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode(), fileChooserParams.isCaptureEnabled());
    }

    @Override
    public WebPresenter create() {
        return bridge;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only message text, line number and source id reach the handler; its boolean tells
        // WebView whether the message counts as handled.
        return bridge.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        // The platform callback is wrapped so the handler can grant or deny, and choose whether to
        // remember, at a later time.
        bridge.handleGeolocation(origin, new WebChromeHandler.GeolocationCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean remember) {
                callback.invoke(origin, allow, remember);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // When the handler returns true, the JsResult must be confirmed or cancelled once through
        // these callbacks, or the page's script stays blocked waiting.
        return bridge.onJsAlert(message, new WebChromeHandler.ConfirmCallback() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return bridge.onJsConfirm(message, new WebChromeHandler.ConfirmCallback() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Confirming with a value returns that text to the script; the no-argument confirm uses
        // JsPromptResult's default.
        return bridge.onJsPrompt(message, defaultValue, new WebChromeHandler.PromptCallback() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }

        });
    }
}
