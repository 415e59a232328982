package forcetop;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;

/**
 * Loads the public accounts forced to the top of the session list after the server said they changed,
 * keeps them per team, and stores the change time as "forceTopUpdateTime".
 * A failed request leaves the stored time, so the next notice asks again.
 */
public final class ForceTopSyncer {

    private ForceTopSyncer() {
    }

    public static void syncForceTop(final long lastUpdateTime) {
        long since = TeamPrefs.getLong("forceTopUpdateTime");
        NetManager.getInstance().sendRequest(new SyncRequest(since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("forceTopPubAccList", result);
                TeamPrefs.setLong("forceTopUpdateTime", lastUpdateTime);
            }
        }));
    }

    private static final class SyncRequest extends PureJSONRequest<String> {
        private final long since;

        SyncRequest(long since, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/pubacc/forceTop.action"), callback);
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
