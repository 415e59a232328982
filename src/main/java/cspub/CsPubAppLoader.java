package cspub;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which customer-service public account a light app has (type "1": its web page customer
 * service); the answer is null when the app has none or the request fails.
 */
public class CsPubAppLoader extends PureJSONRequest<CsPubAppInfo> {

    public interface Callback {
        void onResult(CsPubAppInfo appInfo);
    }

    private final JSONObject body = new JSONObject();

    public CsPubAppLoader(String appId, String type, Response.ResponseCallback<CsPubAppInfo> callback) {
        super(UrlUtils.buildUrl("/openaccess/lightapp/cspub/info"), callback);
        try {
            body.put("appId", appId).put("type", type);
        } catch (JSONException ignored) {
            // plain strings
        }
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    protected CsPubAppInfo parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            CsPubAppInfo info = new CsPubAppInfo();
            info.fConfig = data.optBoolean("fConfig");
            info.pubId = data.optString("pubId");
            info.pubName = data.optString("pubName");
            info.fUseService = data.optInt("fUseService");
            info.eventData = data.optString("eventData", null);
            if (!info.pubId.isEmpty()) {
                info.fSerPubPersonDetail = new PersonDetail();
                info.fSerPubPersonDetail.id = info.pubId;
                info.fSerPubPersonDetail.name = info.pubName;
            }
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
