package forcetop;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import app.team.settings.TeamPrefs;
import request.ChangesSinceRequest;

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
        NetManager.getInstance().sendRequest(new ChangesSinceRequest("xuntong/ecLite/convers/pubacc/forceTop.action", since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("forceTopPubAccList", result);
                TeamPrefs.setLong("forceTopUpdateTime", lastUpdateTime);
            }
        }));
    }
}
