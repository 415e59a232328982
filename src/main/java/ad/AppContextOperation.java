package ad;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import user.CurrentUser;
import vc.AppIdSource;

/**
 * Where the page runs: the host's app and the signed-in user; answers {appId, userId}.
 */
public class AppContextOperation extends BaseOperation<IProguard> {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(IProguard data) {
        try {
            succeed(new JSONObject().putOpt("appId", appId).put("userId", CurrentUser.getUserId()));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
