package ed;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.TeamPrefs;
import vc.AppIdSource;

/**
 * The cloud token the host's app calls the company's cloud services with: answers {appId, token};
 * fails while the user has none.
 */
public class AppTokenOperation extends BaseOperation<IProguard> {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(IProguard data) {
        String token = TeamPrefs.getCloudToken();
        if (TextUtils.isEmpty(token)) {
            failWithMessage("no token");
            return;
        }
        try {
            succeed(new JSONObject().putOpt("appId", appId).put("token", token));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
