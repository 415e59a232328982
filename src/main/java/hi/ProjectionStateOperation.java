package hi;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import cast.CastManager;
import pc.JsResponse;

/**
 * JS "getProjectionState": answers whether the screen is being cast now.
 */
public class ProjectionStateOperation extends BaseJsOperation {

    public ProjectionStateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = new JSONObject();
        data.put("casting", CastManager.getInstance().isCasting());
        response.success(data);
    }
}
