package bridge;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.filepicker.BridgeUriParser;

/**
 * One call from a light app page, parsed from its bridge url
 * ("xuntong:function:callbackId:urlEncodedJson"): the callback id the answer goes to and the JSON
 * params (null when the call has none).
 */
public class BridgeRequest {

    private String callbackId;
    private JSONObject params;

    /**
     * Throws when the url is not a bridge url or its params are not a JSON object.
     */
    public void parse(String url) throws JSONException {
        Uri uri = url == null ? null : BridgeUriParser.parseBridgeUri(url);
        if (uri == null) {
            throw new JSONException("not a bridge call: " + url);
        }
        callbackId = String.valueOf(uri.getPort());
        String query = uri.getQuery();
        params = TextUtils.isEmpty(query) ? null : new JSONObject(query);
    }

    public JSONObject getParams() {
        return params;
    }

    /** Same as {@link #getParams()}. */
    public JSONObject getArgs() {
        return params;
    }

    /** Same as {@link #getParams()}. */
    public JSONObject getData() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
