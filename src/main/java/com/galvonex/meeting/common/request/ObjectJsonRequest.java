package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON request (POST by default) whose body is an object serialized by Gson, plus any fields
 * added with addPostJsonParam; the envelope's data is parsed to clazz (String: the raw data).
 */
public class ObjectJsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> clazz;
    private final Object body;
    private final Map<String, Object> postJsonParams = new LinkedHashMap<>();
    private int method = POST;
    private boolean enableNullModel;

    protected ObjectJsonRequest(String url, Response.ResponseCallback<T> listener, Class<T> clazz, Object body) {
        super(POST, url, listener);
        this.clazz = clazz;
        this.body = body;
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.ResponseCallback<T> listener, Class<T> clazz) {
        return new ObjectJsonRequest<>(url, listener, clazz, null);
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.ResponseCallback<T> listener, Class<T> clazz, Object body) {
        return new ObjectJsonRequest<>(url, listener, clazz, body);
    }

    /**
     * A request whose reply data is handed over as it came (a String).
     */
    public static ObjectJsonRequest<String> newEmptyRequest(String url, Response.ResponseCallback<String> listener) {
        return new ObjectJsonRequest<>(url, listener, String.class, null);
    }

    public static ObjectJsonRequest<String> newEmptyRequest(String url, Response.ResponseCallback<String> listener, Object body) {
        return new ObjectJsonRequest<>(url, listener, String.class, body);
    }

    public ObjectJsonRequest<T> addPostJsonParam(String key, Object value) {
        postJsonParams.put(key, value);
        return this;
    }

    /**
     * With null models enabled, an empty data part is delivered as null instead of failing.
     */
    public ObjectJsonRequest<T> setEnableNullModel(boolean enableNullModel) {
        this.enableNullModel = enableNullModel;
        return this;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public String getJsonParams() {
        if (method != POST) {
            return null;
        }
        JsonObject json = new JsonObject();
        if (body != null) {
            JsonElement element = GSON.toJsonTree(body);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        }
        for (Map.Entry<String, Object> entry : postJsonParams.entrySet()) {
            json.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
        return json.toString();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (method != POST) {
            for (Map.Entry<String, Object> entry : postJsonParams.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(String result) throws ParseException {
        if (clazz == String.class) {
            return (T) result;
        }
        if (TextUtils.isEmpty(result)) {
            if (enableNullModel) {
                return null;
            }
            throw new ParseException(new IllegalStateException("empty data for " + clazz.getSimpleName()));
        }
        return GSON.fromJson(result, clazz);
    }

    /**
     * Sends the request asynchronously and returns its id.
     */
    public String send() {
        return NetManager.getInstance().sendRequest(this);
    }
}
