package permission;

import android.Manifest;

/**
 * Permission groups the screens request together.
 */
public class LocationPermissions {

    /**
     * Reading and writing shared storage.
     */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
