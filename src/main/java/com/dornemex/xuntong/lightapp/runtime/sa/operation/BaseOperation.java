/*
 * Runs one bridge call for a web page: execute stores the caller's context in fields, turns the
 * JSON argument into the subclass's Data type, calls the onPreDispose hook and then hands the
 * parsed value to the subclass's handleData. Subclasses answer through failWithCode,
 * failWithMessage, succeedWithData or succeed. Each of these builds a JSON envelope with
 * buildResponse and sends it through JsInvoker to the stored webView, pluginName and callbackId.
 * Those fields are set by execute, so the reply helpers are meant to run after it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.filepicker.GsonHolder;
import logging.Logger;
import app.jsbridge.JsInvoker;
import bluetooth.ActivityResultHandler;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.galvonex.android.service.base.IProguard;

import com.galvonex.web.view.WebViewCompat;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseOperation<Data extends IProguard> {
    /**
     * Bound to the main looper, so subclasses can post work from any thread onto the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected WebViewCompat webView;
    protected Activity activity;
    protected String callbackId;
    protected String pluginName;
    protected ActivityResultHandler callback;
    protected String appId;
    protected String jsonData;

    /**
     * Holds the last value returned by parseData; parseData's early exits return this field
     * unchanged.
     */
    private Data data;

    /**
     * Must run before any reply helper, since those read webView, pluginName and callbackId from
     * the fields set here.
     */
    private void preDisposeData(WebViewCompat webView, String appId,
                                String pluginName, String callbackId, String jsonData,
                                Activity activity, ActivityResultHandler resultCallback) {
        Logger.info("BaseOperation", "preDisposeData   callbackId=" + callbackId + " || jsonData=" + jsonData);
        this.webView = webView;
        this.appId = appId;
        this.pluginName = pluginName;
        this.callbackId = callbackId;
        this.activity = activity;
        this.callback = resultCallback;
        this.jsonData = jsonData;
        data = parseData(jsonData);
    }


    /**
     * success is stored as the string "true" or "false", not as a JSON boolean. org.json drops a
     * key whose value is null, so a null msg, errorCode or data leaves that key out. A put failure
     * is only logged, and the partly filled object is still returned.
     */
    public static String buildResponse(boolean success, String msg,
                                       String errorCode, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            json.put("error", msg);
            json.put("errorCode", errorCode);
            json.put("data", data);
        } catch (Exception e) {
            Logger.error("BaseOperation", e.getMessage());
        }
        return json.toString();
    }

    /**
     * parseData runs inside preDisposeData, so a malformed jsonData throws out of execute before
     * onPreDispose or handleData is called.
     */
    public void execute(WebViewCompat webView, String appId, String pluginName, String callbackId, String jsonData, Activity activity, ActivityResultHandler resultCallback, Object obj) {
        preDisposeData(webView, appId, pluginName, callbackId, jsonData, activity, resultCallback);
        onPreDispose(obj);
        handleData(data);
    }


    protected void onPreDispose(Object obj) {

    }

    /**
     * Reads Data from the runtime class's direct generic superclass. For a class declared as
     * extends BaseOperation<Foo>, generics[0] is Foo.class and jsonData is parsed into a Foo. If
     * that superclass is not parameterized, as for a subclass of such a subclass, or the type list
     * or jsonData is empty, the data field is returned as it is.
     */
    protected Data parseData(String jsonData) throws IllegalArgumentException {
        Type superclassType = getClass().getGenericSuperclass();
        if (superclassType instanceof ParameterizedType) {
            Type[] generics = ((ParameterizedType) superclassType).getActualTypeArguments();
            if (generics == null || generics.length <= 0) {
                return data;
            }
            if (TextUtils.isEmpty(jsonData)) {
                return data;
            }

            boolean flag = Class.class.isInstance(generics[0]);
            // Gson cannot instantiate an interface type argument, so no parse is attempted and
            // null is returned.
            if (flag && ((Class) generics[0]).isInterface()) {//接口不需要转为实体类
                return null;
            }

            // Every Gson failure, and any other Throwable, is rethrown as the package's
            // IllegalArgumentException carrying only the message.
            try {
                data = GsonHolder.getGson().fromJson(jsonData, generics[0]);
            } catch (JsonSyntaxException e) {
                throw new IllegalArgumentException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IllegalArgumentException(e.getMessage());
            } catch (Throwable e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
        return data;
    }

    protected abstract void handleData(Data data);

    /**
     * errorCode is sent as the decimal string of messageCode, so 404 becomes "404".
     */
    protected void failWithCode(int messageCode, String errorMessage) {
        JsInvoker.getInstance().callJs(webView, pluginName, callbackId,
                buildResponse(false, errorMessage, messageCode + "", null));
    }

    /**
     * Sends a failure with the fixed code "1".
     */
    protected void failWithMessage(String errorMessage) {
        JsInvoker.getInstance().callJs(webView, pluginName, callbackId,
                buildResponse(false, errorMessage, "1", null));
    }

    protected void succeedWithData(String errorMessage, String errorCode, JSONObject data) {
        JsInvoker.getInstance().callJs(webView, pluginName, callbackId,
                buildResponse(true, errorMessage, errorCode, data));
    }

    /**
     * Sends a success with an empty error message and code "1".
     */
    protected void succeed(JSONObject data) {
        JsInvoker.getInstance().callJs(webView, pluginName, callbackId,
                buildResponse(true, "", "1", data));
    }
}
