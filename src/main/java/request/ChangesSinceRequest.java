package request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server endpoint at path for what changed since lastUpdateTime; the answer is handed on
 * as its raw JSON text (the system-notice syncs keep it as it came).
 */
public class ChangesSinceRequest extends PureJSONRequest<String> {

    private final long since;

    public ChangesSinceRequest(String path, long since, Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.since = since;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lastUpdateTime", since);
        return json.toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
