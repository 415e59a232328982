package permission;

import java.util.List;

/**
 * Result of a runtime permission request: the permissions granted and the permissions denied,
 * each reported with the request code that asked for them. Callers in different modules use
 * different names for the two steps: the result is reported to onPermissionsGranted and
 * onPermissionsDenied, which hand it on to onGranted and onDenied unless overridden; a callback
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
    }

    default void onDenied(int requestCode, List<String> perms) {
    }
}
