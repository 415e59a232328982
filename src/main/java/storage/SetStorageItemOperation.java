package storage;

import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * storage.setItem {key, value}: keeps the value under the key in the app's store.
 */
public class SetStorageItemOperation extends AppStorageOperation<StorageParams> {
    @Override
    protected void handleData(StorageParams data) {
        if (data == null || data.key == null) {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        StorageParams.store(activity, appId).edit().putString(data.key, data.value).apply();
        succeed(new JSONObject());
    }
}
