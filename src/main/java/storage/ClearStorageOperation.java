package storage;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

/**
 * storage.clear: empties the app's store; other apps' stores stay.
 */
public class ClearStorageOperation extends AppStorageOperation<IProguard> {
    @Override
    protected void handleData(IProguard data) {
        StorageParams.store(activity, appId).edit().clear().apply();
        succeed(new JSONObject());
    }
}
