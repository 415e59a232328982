package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.HexUtils;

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

    /**
     * Which timeout client runs the request; the value is the connect, read and write timeout in
     * seconds.
     */
    public enum TimeMaster {
        SHORT(15), MEDIUM(30), LONG(60);

        private final int value;

        TimeMaster(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String requestId = UUID.randomUUID().toString();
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
     * The id of this request: sent as X-Request-Id, the tag of its call and what cancelRequest
     * takes.
     */
    public String requestId() {
        return requestId;
    }

    /** Gives the request the id its caller tracks it by. */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public TimeMaster getTimeMaster() {
        return TimeMaster.SHORT;
    }

    /** Whether the User-Agent header (with the language) is sent. */
    public boolean needUseAgentInHeader() {
        return true;
    }

    /** Whether the Accept-Language header is sent. */
    public boolean needAcceptLanguageInHeader() {
        return true;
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

    /**
     * Reads the body (as UTF-8, closing it) and parses it. A status outside 2xx fails as a
     * ServerException with that status and the body as its data; so does a body that says
     * success false, with the server's code and message.
     */
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = response.getData() == null ? "" : HexUtils.readStream(response.getData(), "UTF-8");
        } catch (IOException e) {
            return Response.error(new NetworkException(e));
        }
        int status = response.getStatusCode();
        if (status < 200 || status > 299) {
            return Response.error(new ServerException(status, null, body));
        }
        try {
            return Response.success(parseResult(body));
        } catch (NetworkException e) {
            return Response.error(e);
        }
    }

    private T parseChecked(String text) throws ParseException {
        try {
            return parse(text);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
