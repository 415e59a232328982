package ed;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import org.json.JSONException;
import org.json.JSONObject;

import vc.AppIdSource;

/**
 * The access address of the host's app for the signed-in user, with its title bar colours:
 * answers {url, titleBgColor, titlePbColor}.
 */
public class AppAccessOperation extends BaseOperation<IProguard> {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(IProguard data) {
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                try {
                    succeed(new JSONObject().putOpt("url", result.getUrl())
                            .putOpt("titleBgColor", result.getTitleBgColor())
                            .putOpt("titlePbColor", result.getTitlePbColor()));
                } catch (JSONException e) {
                    failWithMessage(e.getMessage());
                }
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
