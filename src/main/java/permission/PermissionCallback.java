package permission;

import java.util.List;

/**
 * Result of a runtime permission request: the permissions granted and the permissions denied,
 * each reported with the request code that asked for them.
 */
public interface PermissionCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
