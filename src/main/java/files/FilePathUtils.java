package files;

import java.io.File;

/**
 * File chores on paths.
 */
public final class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * Deletes the file or folder at path with everything inside it; a null or missing path is
     * ignored.
     */
    public static void deletePath(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    /** Deletes the file at path, as deletePath. */
    public static void deleteFile(String path) {
        deletePath(path);
    }

    /**
     * Deletes file, a folder with everything inside it; a null or missing file is ignored.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        delete(file);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
