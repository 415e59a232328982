package ad;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.AppStorageOperation;
import storage.StorageParams;

/**
 * The keys in the app's store (storage.setItem): {keys}.
 */
public class StorageInfoOperation extends AppStorageOperation<IProguard> {
    @Override
    protected void handleData(IProguard data) {
        JSONArray keys = new JSONArray();
        for (String key : StorageParams.store(activity, appId).getAll().keySet()) {
            keys.put(key);
        }
        try {
            succeed(new JSONObject().put("keys", keys));
        } catch (JSONException e) {
            failWithMessage(e.getMessage());
        }
    }
}
