package miniapp;

import android.app.Activity;
import android.graphics.Color;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation;
import com.galvonex.web.miniapp.MiniAppTitleBar;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "setNavigationBarColor": the mini app's title bar takes backgroundColor and, for its title,
 * frontColor ("#RRGGBB").
 */
public class SetNavigationBarColorOperation extends TypedOperation<MiniAppTitleBar> {

    public SetNavigationBarColorOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, MiniAppTitleBar titleBar) {
        JSONObject params = request.getParams();
        try {
            titleBar.setBackgroundColor(Color.parseColor(params.optString("backgroundColor")));
            titleBar.getTvTitle().setTextColor(Color.parseColor(params.optString("frontColor")));
        } catch (RuntimeException e) {
            response.setSuccess(false);
            response.setMessage(e.getMessage());
        }
    }

    @Override
    protected Class<MiniAppTitleBar> getCallbackType() {
        return MiniAppTitleBar.class;
    }
}
