package duty;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import app.team.settings.TeamPrefs;
import request.ChangesSinceRequest;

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
        NetManager.getInstance().sendRequest(new ChangesSinceRequest("openaccess/duty/state", since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("dutyState", result);
                TeamPrefs.setLong("dutyStateTime", System.currentTimeMillis());
            }
        }));
    }
}
