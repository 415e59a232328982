package hi;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import bridge.BridgeRequest;
import cast.CastManager;
import pc.JsResponse;

/**
 * JS "projection": opens the page where the user connects to a cast receiver.
 */
public class ProjectionOperation extends BaseJsOperation {

    public ProjectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        runOnMain(() -> {
            CastManager.getInstance().startCast(activity);
            response.success(null);
        });
    }
}
