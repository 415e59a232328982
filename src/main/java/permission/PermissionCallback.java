package permission;

import java.util.List;

/**
 * Result of a runtime permission request: the permissions granted and the permissions denied,
 * each reported with the request code that asked for them. Callers in different modules use
 * different names for the two steps: the result is reported to onPermissionsGranted and
 * onPermissionsDenied, which hand it on to onGranted and onDenied, and these to onPermissionGranted
 * and onPermissionDenied, unless overridden; a callback
 * overrides the pair it uses.
 */
public interface PermissionCallback {

    default void onPermissionsGranted(int requestCode, List<String> perms) {
        onGranted(requestCode, perms);
    }

    default void onPermissionsDenied(int requestCode, List<String> perms) {
        onDenied(requestCode, perms);
    }

    default void onGranted(int requestCode, List<String> perms) {
        onPermissionGranted(requestCode, perms);
    }

    default void onDenied(int requestCode, List<String> perms) {
        onPermissionDenied(requestCode, perms);
    }

    default void onPermissionGranted(int requestCode, List<String> perms) {
    }

    default void onPermissionDenied(int requestCode, List<String> perms) {
    }

    /** Whether the reason for the request is shown to the user first. */
    default boolean shouldShowRationale() {
        return false;
    }
}
