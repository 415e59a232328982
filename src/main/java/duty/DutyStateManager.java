package duty;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;

/**
 * Loads whether the user is on duty (at work) after the server pushed a duty change, keeps the state
 * per team with the time it was loaded.
 * A failed request leaves the stored time, so the next notice asks again.
 */
public final class DutyStateManager {

    private DutyStateManager() {
    }

    public static void refresh() {
        long since = TeamPrefs.getLong("dutyStateTime");
        NetManager.getInstance().sendRequest(new SyncRequest(since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("dutyState", result);
                TeamPrefs.setLong("dutyStateTime", System.currentTimeMillis());
            }
        }));
    }

    private static final class SyncRequest extends PureJSONRequest<String> {
        private final long since;

        SyncRequest(long since, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl("openaccess/duty/state"), callback);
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
}
