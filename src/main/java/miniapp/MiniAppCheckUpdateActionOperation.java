package miniapp;

import android.app.Activity;

import app.lightapp.api.LightAppApi;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "miniapp.checkUpdate.action": after "miniapp.checkUpdate" found a new version, the mini app
 * opens again so that it runs the new package.
 */
public class MiniAppCheckUpdateActionOperation extends LightAppApi {

    public MiniAppCheckUpdateActionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        super.execute(request, response);
        response.setSuccess(true);
        runOnMain(activity::recreate);
    }
}
