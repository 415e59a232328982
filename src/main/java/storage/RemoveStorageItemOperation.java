package storage;

import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * storage.removeItem {key}: drops the key from the app's store.
 */
public class RemoveStorageItemOperation extends AppStorageOperation<StorageParams> {
    @Override
    protected void handleData(StorageParams data) {
        if (data == null || data.key == null) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        StorageParams.store(activity, appId).edit().remove(data.key).apply();
        succeed(new JSONObject());
    }
}
