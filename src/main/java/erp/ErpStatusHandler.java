package erp;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import app.team.settings.TeamPrefs;
import request.ChangesSinceRequest;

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
        NetManager.getInstance().sendRequest(new ChangesSinceRequest("openaccess/erp/status", since, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                TeamPrefs.saveString("erpStatus", result);
                TeamPrefs.setErpFetchTimeStamp(chgTime);
            }
        }));
    }
}
