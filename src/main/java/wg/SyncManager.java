package wg;

import com.galvonex.attendance.request.SAClockFormRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;
import config.AppConfig;

/**
 * Keeps the attendance clock in step with the server: asks the server's time for the user's group
 * and sets the offset that AppConfig.getServerTime adds to the device clock. One sync at a time.
 */
public class SyncManager {
    private static SyncManager instance;

    private Map<String, Object> clockParams = new HashMap<>();
    private volatile boolean syncing;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /** Syncs for the group in clockParams; callback, when given, gets the server time. */
    public void load(Map<String, Object> clockParams, ResultCallback callback) {
        if (clockParams != null) {
            this.clockParams = clockParams;
        }
        sync(callback);
    }

    /** Syncs again for the group last loaded. */
    public void startSync() {
        sync(null);
    }

    public boolean isSyncing() {
        return syncing;
    }

    private void sync(ResultCallback callback) {
        syncing = true;
        final long sentAt = System.currentTimeMillis();
        NetManager.getInstance().sendRequest(new SAClockFormRequest("/attendance-mobile/sign/serverTime",
                new JSONObject(clockParams), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                syncing = false;
                long serverTime = result.optLong("serverTime");
                // The server read its clock about halfway through the round trip.
                long now = System.currentTimeMillis();
                AppConfig.getInstance().setServerTimeOffset(serverTime - (sentAt + now) / 2);
                if (callback != null) {
                    callback.onResult(true, serverTime, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                syncing = false;
                if (callback != null) {
                    callback.onResult(false, null, exception.getErrorMessage());
                }
            }
        }));
    }
}
