/*
 * Answers a mini-app page's update check asynchronously. It loads the locally stored mini-app
 * data, asks the server for the remote record, and replies with {"state":0} when no update is
 * needed or {"state":1} otherwise. Network failures and a null remote record go to the response's
 * fail path.
 */
package app.lightapp.api;

import android.app.Activity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.remote.MiniAppCheckRequest;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import miniapp.MiniAppData;
import app.hybrid.WebLog;

public class MiniAppCheckApi extends LightAppApi {
    /**
     * Holds -1 only until the first successful reply. Each success overwrites it with 0 or 1, and
     * it is not reset between calls.
     */
    private int state = -1;

    public MiniAppCheckApi(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        // Marked async before super.execute, since the answer comes later from the network
        // callback.
        response.setAsync(true);
        super.execute(request, response);

        final MiniAppData miniAppData = new MiniAppData();
        String token = "miniapp://" + opener.getAppId();
        miniAppData.setup(id, null, token);

        // Local data is loaded before the request goes out, ahead of the callback's
        // getLocalVersion read.
        miniAppData.loadLocal();

        final JSONObject result = new JSONObject();
        MiniAppCheckRequest req = new MiniAppCheckRequest(new Response.ResponseCallback<MiniAppRemoteData>() {
            @Override
            protected void onSuccess(MiniAppRemoteData remoteData) {
                // Reports a failure to the page when no remote data arrives, so this async call
                // still gets an answer.
                if (remoteData == null) {
                    WebLog.log("miniapp check result: remoteData is null!");
                    MiniAppCheckApi.this.response.fail("remoteData is null");
                    return;
                }
                WebLog.log("miniapp check result: " + remoteData.toString());

                String pid = remoteData.getPid();
                // The key joins the data's key prefix and the remote pid with an underscore; for
                // example, prefix "m" and pid "7" give "m_7".
                String pidKey = miniAppData.getKeyPrefix() + "_" + pid;

                //没有新版本
                if (!miniAppData.needsUpdate(pidKey, miniAppData.getLocalVersion())) {
                    WebLog.log("miniapp check result: No update required");
                    state = 0;
                } else {
                    state = 1;
                }

                try {
                    result.putOpt("state", state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replies through the inherited response field, not the execute parameter.
                MiniAppCheckApi.this.response.success(result, true);
            }

            @Override
            protected void onFail(NetworkException error) {
                MiniAppCheckApi.this.response.fail(error.getErrorMessage());
            }
        });
        req.setAppId(opener.getAppId());
        NetManager.getInstance().sendRequest(req);
    }
}
