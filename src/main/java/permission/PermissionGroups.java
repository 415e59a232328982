package permission;

import android.Manifest;

/**
 * Runtime permissions that are asked for together.
 */
public final class PermissionGroups {

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionGroups() {
    }
}
