package request;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The reply to a subscribe request; only its success counts.
 */
public class SubscribeParser extends NetResponse {

    @Override
    protected void parseData(JSONObject json) {
    }
}
