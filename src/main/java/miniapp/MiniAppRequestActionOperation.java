package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import okhttp3.Call;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "miniapp.request.action": acts on a running "miniapp.request" by its requestId; the action
 * is "abort".
 */
public class MiniAppRequestActionOperation extends BaseJsOperation {

    public MiniAppRequestActionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        String requestId = request.getParams() == null ? null : request.getParams().optString("requestId", null);
        String action = request.getParams() == null ? null : request.getParams().optString("action");
        Call call = requestId == null || !"abort".equals(action) ? null : MiniAppRequestOperation.RUNNING.remove(requestId);
        if (!"abort".equals(action) || call == null) {
            response.error("no such request");
            return;
        }
        call.cancel();
        response.setSuccess(true);
    }
}
