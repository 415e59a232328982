package storage;

/**
 * Names of the files the app saves to the public folders.
 */
public final class FileDirUtils {

    private FileDirUtils() {
    }

    /** The name a video saved to the pictures folder gets. */
    public static String getSaveDir() {
        return "VID_" + System.currentTimeMillis() + ".mp4";
    }
}
