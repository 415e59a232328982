package screenshot;

import android.app.Activity;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "recordScreenshotsInfo": keeps what the page says a screenshot of it shows (title, url, ...),
 * replacing what an earlier call kept.
 */
public class RecordScreenshotsInfoOperation extends BaseJsOperation {

    public RecordScreenshotsInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject info = request.getParams();
        if (info == null) {
            response.error("params null");
            return;
        }
        activity.getApplicationContext().getSharedPreferences("screenshot_info", Context.MODE_PRIVATE)
                .edit().putString("info", info.toString()).apply();
        response.setSuccess(true);
    }
}
