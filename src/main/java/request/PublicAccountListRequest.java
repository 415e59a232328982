package request;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the public accounts the user subscribes to; answered with a PersonDetailResponse.
 */
public class PublicAccountListRequest extends NetRequest {

    @Override
    public String getPath() {
        return "openaccess/newrest/publicAccountList";
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }
}
