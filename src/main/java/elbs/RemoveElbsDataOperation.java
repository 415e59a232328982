package elbs;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONArray;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "elbs.removeData": drops the records collected so far.
 */
public class RemoveElbsDataOperation extends BaseJsOperation {

    public RemoveElbsDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        ElbsStore.save(activity, new JSONArray());
        response.setSuccess(true);
    }
}
