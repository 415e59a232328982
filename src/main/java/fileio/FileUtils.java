package fileio;

import java.io.File;

/**
 * File operations on paths.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file at path; true when it is gone afterwards (also when there was none).
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
