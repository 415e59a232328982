package elbs;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "elbs.collectData": keeps the record the page sends and answers how many are kept.
 */
public class CollectElbsDataOperation extends BaseJsOperation {

    public CollectElbsDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject record = request.getParams();
        if (record == null) {
            response.error("params null");
            return;
        }
        JSONArray records = ElbsStore.load(activity);
        records.put(record);
        ElbsStore.save(activity, records);
        JSONObject data = new JSONObject();
        data.put("count", records.length());
        response.success(data);
    }
}
