package runtime;

import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * runtime.auth: authorizes the page's light app with the server and answers {ticket}, the app's
 * access ticket the page shows its own server.
 */
public class RuntimeAuthOperation extends BaseOperation<IProguard> {
    @Override
    protected void handleData(IProguard data) {
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                JSONObject ticket = new JSONObject();
                try {
                    ticket.putOpt("ticket", result.getUrl() == null ? null
                            : Uri.parse(result.getUrl()).getQueryParameter("ticket"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                succeed(ticket);
            }

            @Override
            protected void onFail(NetworkException error) {
                failWithMessage(error.getErrorMessage());
            }
        });
        req.setAppid(appId);
        NetManager.getInstance().sendRequest(req);
    }
}
