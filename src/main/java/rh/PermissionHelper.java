package rh;

/**
 * Runtime permission requests of the cast screens.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Told once the permissions asked for are settled: whether all were granted, and whether the
     * user may still be asked again.
     */
    public abstract static class PermissionCallback {
        public void onResult(boolean allGranted, boolean hasAskAgain) {
        }
    }
}
