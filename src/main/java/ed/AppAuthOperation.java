package ed;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

import app.appcenter.AppRepository;
import vc.AppIdSource;

/**
 * Whether the signed-in user may use the host's app, i.e. the app center holds it for them:
 * answers {auth}.
 */
public class AppAuthOperation extends BaseOperation<IProguard> {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }

    @Override
    protected void handleData(IProguard data) {
        try {
            succeed(new JSONObject().put("auth", appId != null && AppRepository.INSTANCE.getApp(appId) != null));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
