package app.lightapp.api;

import android.app.Activity;
import android.util.TypedValue;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getTheme": the app's theme colour, as "#RRGGBB".
 */
public class GetThemeOperation extends BaseJsOperation {

    public GetThemeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        JSONObject data = new JSONObject();
        data.put("themeColor", String.format("#%06X", value.data & 0xFFFFFF));
        response.success(data);
    }
}
