package screenshot;

import android.app.Activity;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "recordScreenshotsInfo": keeps what the page says a screenshot of it shows (title, url, ...),
 * replacing what an earlier call kept. Giving info turns the host's screenshot reports on, an empty
 * info turns them off.
 */
public class RecordScreenshotsInfoOperation extends BaseJsOperation {

    /** The host that reports screenshots of the page. */
    public interface Callback {
        void onEnabledChanged(boolean enabled);
    }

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
        Callback callback = findArg(Callback.class);
        if (callback != null) {
            callback.onEnabledChanged(info.length() > 0);
        }
        response.setSuccess(true);
    }
}
