package miniapp;

import android.app.Activity;
import android.app.AlertDialog;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "createOperationSheet": shows the items of "itemList" as a sheet and answers the one tapped
 * ({tapIndex}); a cancelled sheet answers an error.
 */
public class CreateOperationSheetOperation extends BaseJsOperation {

    public CreateOperationSheetOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        JSONArray list = request.getParams() == null ? null : request.getParams().optJSONArray("itemList");
        if (list == null || list.length() == 0) {
            response.error("itemList empty");
            return;
        }
        final String[] items = new String[list.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.optString(i);
        }
        response.setAsync(true);
        runOnMain(() -> new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    try {
                        response.success(new JSONObject().put("tapIndex", which));
                    } catch (Exception e) {
                        response.error(e.getMessage());
                    }
                })
                .setOnCancelListener(dialog -> response.error("cancel"))
                .show());
    }
}
