package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.android.service.base.IProguard;

/**
 * Parameters of the storage.* calls, and the key/value store they work on: one per light app id,
 * so pages of one app share it and other apps cannot see it.
 */
public class StorageParams implements IProguard {
    public String key;
    public String value;

    public static SharedPreferences store(Context context, String appId) {
        return context.getSharedPreferences("lightapp_storage_" + appId, Context.MODE_PRIVATE);
    }
}
