package elbs;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "elbs.queryData": answers the records collected so far.
 */
public class QueryElbsDataOperation extends BaseJsOperation {

    public QueryElbsDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject data = new JSONObject();
        data.put("list", ElbsStore.load(activity));
        response.success(data);
    }
}
