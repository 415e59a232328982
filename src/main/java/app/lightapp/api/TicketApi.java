/*
 * Fetches a light-app access URL for the current app id and returns its ticket query parameter to
 * the page as {"ticket": ...}, answering asynchronously. Request failures go to fail with the
 * network error's message.
 */
package app.lightapp.api;

import android.app.Activity;
import android.net.Uri;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

public class TicketApi extends LightAppApi {

    public TicketApi(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        response.setAsync(true);
        super.execute(request, response);

        final JSONObject result = new JSONObject();
        com.galvonex.request.LightAppAccessReq req = new com.galvonex.request.LightAppAccessReq(new Response.ResponseCallback<com.galvonex.request.LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(com.galvonex.request.LightAppAccessReq.LightAppAccessParam accessParam) {
                String url = accessParam.getUrl();
                Uri uri = Uri.parse(url);
                // A URL without a ticket parameter gives null, and putOpt then adds nothing, so
                // the page receives an empty object as a success. A null URL makes Uri.parse
                // throw.
                String ticket = uri.getQueryParameter("ticket");
                try {
                    result.putOpt("ticket", ticket);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TicketApi.this.response.success(result, true);
            }

            @Override
            protected void onFail(NetworkException error) {
                TicketApi.this.response.fail(error.getErrorMessage());
            }
        });
        // this.id was set by super.execute from the FileOpener.
        req.setAppid(this.id);
        NetManager.getInstance().sendRequest(req);
    }
}
