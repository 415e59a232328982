package kf;

import permission.PermissionGroups;

/**
 * The permission groups the attendance screens ask for.
 */
public final class PermissionManager {
    public static final String[] LOCATION = PermissionGroups.LOCATION;

    private PermissionManager() {
    }
}
