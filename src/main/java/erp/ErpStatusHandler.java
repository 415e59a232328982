package erp;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;

/**
 * Loads the user's ERP status after the server said it changed, keeps it per team and stores the
 * change time as the ERP fetch time.
 * A failed request leaves the stored time, so the next notice asks again.
 */
public final class ErpStatusHandler {

    private ErpStatusHandler() {
    }

    public static void update(final long chgTime) {
        long since = TeamPrefs.getErpFetchTimeStamp();
        NetManager.getInstance().sendRequest(new SyncRequest(since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("erpStatus", result);
                TeamPrefs.setErpFetchTimeStamp(chgTime);
            }
        }));
    }

    private static final class SyncRequest extends PureJSONRequest<String> {
        private final long since;

        SyncRequest(long since, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl("openaccess/erp/status"), callback);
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
