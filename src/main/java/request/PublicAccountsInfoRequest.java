package request;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the details of public accounts, given as a JSON array string of ids, e.g. ["c"];
 * answered with a PersonDetailResponse.
 */
public class PublicAccountsInfoRequest extends NetRequest {

    public String ids;

    @Override
    public String getPath() {
        return "openaccess/newrest/publicAccountsInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        return params;
    }
}
