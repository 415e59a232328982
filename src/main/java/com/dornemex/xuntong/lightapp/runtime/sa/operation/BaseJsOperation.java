/*
 * Shared base for JS bridge operations. dispatch builds a JsResponse and a BridgeRequest for one
 * call and parses the raw params. When the operation implements ActivityResultListener, dispatch
 * registers it for activity results, then runs the subclass's execute. Subclasses either fill the
 * response for dispatch to send, or mark it async and finish it later from their own callbacks.
 * dispatch reads the host web view and the lifecycle listener, so they are set through the setters
 * before it runs. Constructor arguments are kept so findArg can look them up by type.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;

import app.filepicker.GsonHolder;
import app.filepicker.ParamLogger;
import kd.ActivityResultListener;
import com.galvonex.web.view.WebViewCompat;
import bridge.BridgeRequest;
import pc.JsResponse;
import app.jsbridge.JsInvoker;
import bluetooth.ActivityResultHandler;
import bluetooth.IntentHandler;

public abstract class BaseJsOperation {
    protected Activity activity;
    protected BridgeRequest request;
    protected JsResponse response;
    private Object[] args;
    private WebViewCompat hostContext;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseJsOperation(Activity activity, Object... args) {
        this.activity = activity;
        this.args = args;
    }

    /**
     * When Gson rejects the JSON, the error is only logged and null is returned, so callers check
     * for null instead of catching.
     */
    public <T> T parseParams(String json, Class<T> targetObjClz) throws JsonSyntaxException {
        T ret = null;
        try {
            ret = GsonHolder.getGson().fromJson(json, targetObjClz);
        } catch (JsonSyntaxException e) {
            ParamLogger.log("BaseJsOperation", "解析参数异常");
        }
        return ret;
    }


    /**
     * Returns the first non-null argument that is an instance of clz, otherwise the activity if it
     * matches. When args or clz is null, the result is null without checking the activity.
     */
    @SuppressWarnings("unchecked")
    public <T> T findArg(Class clz) throws IllegalArgumentException {
        if (args != null && clz != null) {
            for (Object arg : args) {
                if (arg != null && clz.isInstance(arg)) {
                    return (T) arg;
                }
            }

            if (activity != null && clz.isInstance(activity)) {
                return (T) activity;
            }
        }

        return null;
    }

    private IntentHandler resultListener;
    private ActivityResultHandler lifecycleListener;

    public void dispatch(String params, String eventName, String callbackId) {
        response = new JsResponse(hostContext);
        response.setCallbackId(callbackId);
        response.setHandler(lifecycleListener);
        response.setOperation(this);
        response.setEventName(eventName);

        request = new BridgeRequest();

        try {
            // A parse failure finishes an error response here, before any listener is registered
            // or execute runs.
            request.parse(params);
        } catch (Exception e) {
            response.setError(e.getMessage());
            response.finish();
            return;
        }

        // Only operations that are ActivityResultListeners are registered, so their
        // onActivityResult can later complete the response created above.
        boolean isResultListener = this instanceof ActivityResultListener;
        if (isResultListener && lifecycleListener != null) {
            lifecycleListener.register((ActivityResultListener) this);
        }

        try {
            execute(request, response);
        } catch (IllegalArgumentException ex) {
            // This branch only logs and returns; the finally block still runs and may send the
            // response.
            ParamLogger.log("BaseJsOperation", "dispose " + ex.getMessage());
            return;
        } catch (Exception ex) {
            // Any other exception is sent to JS as a failed result with code "1" and the
            // exception's message.
            JsInvoker.getInstance().callJsWithFlag(hostContext, eventName, callbackId, JsResponse.build(false, ex.getMessage(), "1", null), true);
            return;
        } finally {
            // If the response is not yet marked sent, the result registration is removed and the
            // response JSON goes out under the request's callback id.
            if (!response.isSent()) {
                if (lifecycleListener != null && isResultListener) {
                    lifecycleListener.unregister((ActivityResultListener) this);
                }
                JsInvoker.getInstance().callJsWithFlag(hostContext, eventName, request.getCallbackId(), response.toJson(), false);
            }
        }
    }

    public abstract void execute(BridgeRequest bridgeRequest, JsResponse response) throws Exception;


    public IntentHandler getResultListener() {
        return resultListener;
    }

    public ActivityResultHandler getLifecycleListener() {
        return lifecycleListener;
    }

    public WebViewCompat getHostContext() {
        return hostContext;
    }

    /**
     * Posts to the main looper so UI work started from execute, such as dialogs or activities,
     * runs on the main thread.
     */
    protected void runOnMain(Runnable command) {
        mainHandler.post(command);
    }

    protected void runOnMainDelayed(Runnable command, long delay) {
        mainHandler.postDelayed(command, delay);
    }

    public void setResultListener(IntentHandler resultListener) {
        this.resultListener = resultListener;
    }

    public void setLifecycleListener(ActivityResultHandler lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public void setHostContext(WebViewCompat hostContext) {
        this.hostContext = hostContext;
    }
}
