package subscription;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes to (subscribe 1) or unsubscribes from (subscribe 0) a public account.
 */
public class SubscribeRequest extends NetRequest {

    private String publicId;
    private int subscribe;

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public String getPath() {
        return "openaccess/newrest/subscribePublicAccount";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("publicId", publicId);
        params.put("subscribe", String.valueOf(subscribe));
        return params;
    }
}
