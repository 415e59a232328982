package storage;

import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * storage.getItem {key}: {key, value} from the app's store; no value when the key is not set.
 */
public class GetStorageItemOperation extends AppStorageOperation<StorageParams> {
    @Override
    protected void handleData(StorageParams data) {
        if (data == null || data.key == null) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("key", data.key);
            result.putOpt("value", StorageParams.store(activity, appId).getString(data.key, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
    }
}
