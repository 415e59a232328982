package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation;
import com.galvonex.web.miniapp.MiniAppTitleBar;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "setNavigationBarTitle": the mini app's title bar shows "title".
 */
public class SetNavigationBarTitleOperation extends TypedOperation<MiniAppTitleBar> {

    public SetNavigationBarTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handle(BridgeRequest request, JsResponse response, MiniAppTitleBar titleBar) {
        titleBar.getTvTitle().setText(request.getParams() == null ? "" : request.getParams().optString("title"));
    }

    @Override
    protected Class<MiniAppTitleBar> getCallbackType() {
        return MiniAppTitleBar.class;
    }
}
