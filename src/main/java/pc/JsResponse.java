package pc;

import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.web.view.WebViewCompat;

import org.json.JSONObject;

import app.jsbridge.JsInvoker;
import bluetooth.ActivityResultHandler;
import kd.ActivityResultListener;

/**
 * The answer to one light app bridge call. An operation fills it in (success, message, error code,
 * data) and sends it; the page gets {"success":"true|false","error":msg,"errorCode":code,"data":{}}
 * through XuntongJSBridge.handleMessageFromXT with the call's callback id. An operation that
 * answers later marks the response async (or keeps the callback open until its work is done);
 * otherwise the dispatcher sends whatever it holds once execute returns. A response goes out once;
 * then the operation stops receiving activity results.
 */
public class JsResponse {

    private static final String TAG = "JsResponse";

    private final WebViewCompat webView;
    private String callbackId;
    private String eventName;
    private ActivityResultHandler handler;
    private BaseJsOperation operation;

    private boolean success = true;
    private String message;
    private String errorCode;
    private JSONObject data;

    private boolean async;
    private boolean keepCallback;
    private boolean sent;

    public JsResponse(WebViewCompat webView) {
        this.webView = webView;
    }

    /**
     * "success" goes out as the string "true" or "false"; null values are left out of the JSON.
     */
    public static String build(boolean success, String msg, String errorCode, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            json.put("error", msg);
            json.put("errorCode", errorCode);
            json.put("data", data);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return json.toString();
    }

    /** The page the answer goes to. */
    public WebViewCompat getWebView() {
        return webView;
    }

    public String toJson() {
        return build(success, message, errorCode, data);
    }

    /**
     * Sends the answer to the page. A response goes out once; later sends are dropped.
     */
    public synchronized void send() {
        if (sent) {
            Log.w(TAG, "already sent: " + eventName + " callbackId=" + callbackId);
            return;
        }
        sent = true;
        if (handler != null && operation instanceof ActivityResultListener) {
            handler.unregister((ActivityResultListener) operation);
        }
        if (webView == null) {
            Log.w(TAG, "no web view for " + eventName + ": " + toJson());
            return;
        }
        JsInvoker.getInstance().callJsWithFlag(webView, eventName, callbackId, toJson(), true);
    }

    public void finish() {
        send();
    }

    public void success(JSONObject data) {
        this.success = true;
        this.data = data;
        send();
    }

    /** Sets a successful answer carrying data; sends it when send is true. */
    public void success(JSONObject data, boolean send) {
        this.success = true;
        this.data = data;
        if (send) {
            send();
        }
    }

    public void error(String message) {
        this.success = false;
        this.message = message;
        send();
    }

    /** Same as {@link #success(JSONObject)}. */
    public void resolve(JSONObject data) {
        success(data);
    }

    /** Same as {@link #error(String)}. */
    public void fail(String message) {
        error(message);
    }

    /** Same as {@link #error(String)}. */
    public void reject(String message) {
        error(message);
    }

    /** Sends a successful answer carrying data. */
    public void setResult(JSONObject data) {
        success(data);
    }

    /** Same as {@link #success(JSONObject)}. */
    public void respond(JSONObject data) {
        success(data);
    }

    /** Same as {@link #success(JSONObject)}. */
    public void succeed(JSONObject data) {
        success(data);
    }

    /** Same as {@link #success(JSONObject)}. */
    public void succeedWith(JSONObject data) {
        success(data);
    }

    /** Same as {@link #success(JSONObject)}. */
    public void sendSuccess(JSONObject data) {
        success(data);
    }

    /** Marks the answer as succeeded or failed without sending it. */
    public void setResult(boolean success) {
        this.success = success;
    }

    /** Same as {@link #setError(String)}. */
    public void setErrorMessage(String message) {
        setError(message);
    }

    /** Same as {@link #setError(String)}. */
    public void setErrorMsg(String message) {
        setError(message);
    }

    /**
     * The operation answers by itself (later or at the end of execute), so the dispatcher sends no
     * default answer.
     */
    public void setHandled(boolean handled) {
        this.async = handled;
    }

    /**
     * True once the answer has gone out, or when the operation answers by itself later (async or
     * keeping the callback), so the dispatcher must not send a default answer.
     */
    public boolean isSent() {
        return sent || async || keepCallback;
    }

    public boolean getSuccess() {
        return success;
    }

    /** A cancelled call: answered as failed, with the message. */
    public void cancel(String message) {
        this.success = false;
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * An error message also marks the answer as failed.
     */
    public void setError(String message) {
        this.success = false;
        this.message = message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }

    public void setCode(int code) {
        this.errorCode = String.valueOf(code);
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    /** Same as {@link #setKeepCallback(boolean)}. */
    public void setKeepAlive(boolean keepAlive) {
        this.keepCallback = keepAlive;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setHandler(ActivityResultHandler handler) {
        this.handler = handler;
    }

    public void setOperation(BaseJsOperation operation) {
        this.operation = operation;
    }
}
