package camera;

import db.PrefsStore;

/**
 * Camera settings.
 */
public final class FileUtils2 {

    private static final PrefsStore STORE = new PrefsStore("camera");

    private FileUtils2() {
    }

    /**
     * Whether photos are taken with the app's own camera screen instead of the system camera; off
     * until set.
     */
    public static boolean useCustomCamera() {
        return STORE.getBooleanOrDefault("custom_camera", false);
    }
}
