package com.dornemex.eas.eclite.support.net;

import org.json.JSONException;
import org.json.JSONObject;

import util.AsyncExecutors;

/**
 * The reply to a NetRequest. The server answers {"success": bool, "error": "...", "data": ...};
 * subclasses read "data" in parseData.
 */
public abstract class NetResponse {

    public boolean success;
    private String error;
    private int errorCode;

    /** The string value of key; null for a JSON null, JSONException when the key is missing. */
    public static String getString(JSONObject obj, String key) throws JSONException {
        return AsyncExecutors.getString(obj, key);
    }

    /** True when the server answered and reported success. */
    public boolean isSuccess() {
        return success;
    }

    /** Same as {@link #isSuccess()}: the request went through and the server reported success. */
    public boolean isOk() {
        return isSuccess();
    }

    /** The server's or the transport's error message; null when there is none. */
    public String getError() {
        return error;
    }

    void onReply(JSONObject json) throws Exception {
        success = json.optBoolean("success", false);
        error = json.optString("error", null);
        errorCode = json.optInt("errorCode", 0);
        if (success) {
            parseData(json);
        }
    }

    void onFailure(String message) {
        success = false;
        error = message;
    }

    /** The server's error code of a failed reply; 0 when it gave none. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Reads the payload of a successful reply. */
    protected abstract void parseData(JSONObject json) throws Exception;
}
