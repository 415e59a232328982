package userstatus;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.UserPrefs;

import app.team.settings.TeamPrefs;
import request.ChangesSinceRequest;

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
        NetManager.getInstance().sendRequest(new ChangesSinceRequest("xuntong/ecLite/convers/user/getStatus.action", lastTime, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString(type, result);
                UserPrefs.setStatusLastUpdateTime(lastUpdateTime);
            }
        }));
    }
}
