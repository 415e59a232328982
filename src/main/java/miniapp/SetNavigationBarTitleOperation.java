package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation;

import bridge.BridgeRequest;
import pc.JsResponse;
import vc.NavigationBarHandler;

/**
 * JS "setNavigationBarTitle": the mini app's title bar (its host's NavigationBarHandler) shows
 * "title".
 */
public class SetNavigationBarTitleOperation extends TypedOperation<NavigationBarHandler> {

    public SetNavigationBarTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, NavigationBarHandler titleBar) {
        titleBar.onTitle(request.getParams() == null ? "" : request.getParams().optString("title"));
    }

    @Override
    protected Class<NavigationBarHandler> getCallbackType() {
        return NavigationBarHandler.class;
    }
}
