package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One call to the app server: method (0 = GET, 1 = POST), url, headers, form params or a JSON
 * body, the parser of its result and the callback that receives it.
 *
 * The server wraps results as {"success": bool, "data": ..., "error": msg, "errorCode": code}. By
 * default the envelope is opened here and parse gets the "data" part ("" when there is none); a
 * request whose handleRawResultData returns true gets the whole body instead.
 */
public abstract class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Response.ResponseCallback<T> listener;

    protected Request(int method, String url, Response.ResponseCallback<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.ResponseCallback<T> getListener() {
        return listener;
    }

    /**
     * A new mutable map on every call, so subclasses can add their headers to it.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * Form (POST) or query (GET) parameters.
     */
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    /**
     * The JSON body of a POST, or null to send the params as a form.
     */
    public String getJsonParams() {
        return null;
    }

    /**
     * True when parse should get the whole response body rather than the envelope's "data".
     */
    protected boolean handleRawResultData() {
        return false;
    }

    protected abstract T parse(String result) throws ParseException;

    /**
     * Turns a response body into the result: opens the envelope unless handleRawResultData, and
     * reports an envelope with success false as a ServerException with its code, message and data.
     */
    public T parseResult(String body) throws NetworkException {
        if (handleRawResultData()) {
            return parseChecked(body == null ? "" : body);
        }
        JSONObject envelope;
        try {
            envelope = new JSONObject(TextUtils.isEmpty(body) ? "{}" : body);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        Object data = envelope.opt("data");
        // A missing or null data is handed on as "", which parsers treat as an empty result.
        String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
        if (!envelope.optBoolean("success")) {
            String error = envelope.has("error") && !envelope.isNull("error") ? envelope.optString("error") : null;
            throw new ServerException(envelope.optInt("errorCode"), error, dataText);
        }
        return parseChecked(dataText);
    }

    private T parseChecked(String text) throws ParseException {
        try {
            return parse(text);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
