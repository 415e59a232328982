/*
 * Sends results and events from native code into a web page by formatting a JavaScript call string
 * and evaluating it on the web view. Each method posts the evaluation to the web view's queue, so
 * callers such as the router's executor tasks can use it from worker threads. Each call is logged
 * once when it is queued and again when the evaluation result arrives. For callJs and
 * callJsWithFlag, an optional listener is told about the result on the caller's thread before the
 * script is posted.
 */
package app.jsbridge;

import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import id.JsCallListener;
import app.filepicker.JsLogger;
import com.galvonex.web.view.WebViewCompat;

public class JsInvoker {

    private final String TAG = "JavaCallJs";
    private volatile static JsInvoker instance;

    private JsInvoker() {
    }

    public static JsInvoker getInstance() {
        if (instance == null) {
            synchronized (JsInvoker.class) {
                if (instance == null) {
                    instance = new JsInvoker();
                }
            }
        }
        return instance;
    }

    /**
     * This public field is read without locking on each callJs and callJsWithFlag call, and null
     * means no listener.
     */
    public JsCallListener listener;

    public void callJs(final WebViewCompat webView, final String function, final String callbackId, final String result) {
        if (listener != null) {
            listener.onJsCall(function, callbackId, result);
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                // callbackId and result are inserted as raw JavaScript, not quoted, so result must
                // already be a JavaScript expression such as a JSON object. Example: id 3 and
                // {"ok":true} give CloudHubJSBridge.callback(3,{"ok":true}).
                webView.evaluateJavascript(String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, result), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JsLogger.info(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, result));
                    }
                });
                JsLogger.debug(TAG, "function:" + function + " | call:" + String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, result));
            }
        });
    }

    public void callJsWithFlag(final WebViewCompat webView, final String function, final String callbackId, final String result, final boolean isReady) {
        if (listener != null) {
            listener.onJsCall(function, callbackId, result);
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                // Uses a different bridge function from callJs, and isReady is formatted as the
                // third argument, true or false.
                webView.evaluateJavascript(String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, result, isReady), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JsLogger.info(TAG, "onReceiveValue:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, result, isReady));
                    }
                });
                JsLogger.debug(TAG, "function:" + function + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, result, isReady));
            }
        });
    }

    public void triggerEvent(WebViewCompat webView, JsEvent event, final String data) {
        // The event's toString is used as the event name.
        triggerJsEvent(webView, event.toString(), data);
    }

    public void refreshPage(final WebViewCompat webView, final String data, final String isReady) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // data is appended to the event name inside quotes, so data "List" triggers
                // 'refreshList'. isReady is inserted unquoted as the second argument.
                webView.evaluateJavascript(String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", data, isReady), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JsLogger.info(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", data, isReady));
                    }
                });
                JsLogger.debug(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('refresh%s',%s);", data, isReady));

            }
        });
    }

    public void triggerJsEvent(final WebViewCompat webView, final String event, final String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // event goes inside single quotes, while data is inserted as raw JavaScript, so a
                // null data string is formatted as the literal null.
                webView.evaluateJavascript(String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", event, data), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JsLogger.info(TAG, "onReceiveValue:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", event, data));
                    }
                });
                JsLogger.debug(TAG, "call:" + String.format("javascript:CloudHubJSBridge.trigger('%s',%s);", event, data));

            }
        });
    }
}
