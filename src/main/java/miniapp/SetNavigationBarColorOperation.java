package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.NavigationBarHandler;

/**
 * JS "setNavigationBarColor": the mini app's title bar (its host's NavigationBarHandler) takes
 * backgroundColor ("#RRGGBB"); frontColor "#ffffff" gives it white title and buttons, any other
 * black ones.
 */
public class SetNavigationBarColorOperation extends TypedOperation<NavigationBarHandler> {

    public SetNavigationBarColorOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, NavigationBarHandler titleBar) {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        titleBar.onNavigationBarColor("#ffffff".equalsIgnoreCase(params.optString("frontColor")) ? "white" : "black",
                params.optString("backgroundColor"));
    }

    @Override
    protected Class<NavigationBarHandler> getCallbackType() {
        return NavigationBarHandler.class;
    }
}
