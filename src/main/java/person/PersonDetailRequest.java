package person;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the details of persons, given as a JSON array string of person ids.
 */
public class PersonDetailRequest extends NetRequest {

    public String personIds;

    @Override
    public String getPath() {
        return "openaccess/newrest/getPersonsByIds";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personIds", personIds);
        return params;
    }
}
