package subscription;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The reply to a SubscribeRequest; only its success counts.
 */
public class SubscribeResponse extends NetResponse {

    @Override
    protected void parseData(JSONObject json) {
    }
}
