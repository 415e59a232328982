package request;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes to (type 1) or unsubscribes from (type 0) the public account personId; the same call
 * as subscription.SubscribeRequest, answered with a SubscribeParser.
 */
public class OfflinePhotoStore extends NetRequest {

    private String personId;
    private int type;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPath() {
        return "openaccess/newrest/subscribePublicAccount";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("publicId", personId);
        params.put("subscribe", String.valueOf(type));
        return params;
    }
}
