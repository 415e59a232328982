package userstatus;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;

/**
 * Loads the user's status settings after the server said they changed, keeps them per team under
 * the notice's type and then stores the change time. A failed request leaves the time, so the next
 * notice asks again.
 */
public final class UserStatusManager {

    private static final UserStatusManager INSTANCE = new UserStatusManager();

    private UserStatusManager() {
    }

    public static UserStatusManager getInstance() {
        return INSTANCE;
    }

    public void update(final long lastUpdateTime, long lastTime, final String type) {
        NetManager.getInstance().sendRequest(new StatusRequest(lastTime, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString(type, result);
                UserPrefs.setStatusLastUpdateTime(lastUpdateTime);
            }
        }));
    }

    private static final class StatusRequest extends PureJSONRequest<String> {
        private final long since;

        StatusRequest(long since, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/getStatus.action"), callback);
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
