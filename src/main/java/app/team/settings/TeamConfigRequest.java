package app.team.settings;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Reads the config payload of the current team (the session's company); refresh hands it to
 * TeamPrefs.applyConfig, which mirrors it into the team's store.
 */
public class TeamConfigRequest extends PureJSONRequest<JSONObject> {

    public TeamConfigRequest(Response.ResponseCallback<JSONObject> listener) {
        super(UrlUtils.buildUrl("openaccess/company/config"), listener);
    }

    /** A failed request keeps the config stored before. */
    public static void refresh() {
        NetManager.getInstance().sendRequest(new TeamConfigRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    TeamPrefs.applyConfig(result);
                } catch (Exception e) {
                    Logger.e("TeamConfigRequest", "team config not stored: " + e);
                }
            }
        }));
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
