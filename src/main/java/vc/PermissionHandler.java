package vc;

/**
 * A bridge operation that needs runtime permissions: the bridge asks for requestPermission()
 * before running it and hands the outcome to handlePermissionResult, which returns true when it
 * has dealt with it.
 */
public interface PermissionHandler {
    String[] requestPermission();

    boolean handlePermissionResult(String[] permissions);
}
