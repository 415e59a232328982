package db;

import java.io.File;

import config.ImageCompressConfig;

/**
 * The app's shared file area (files web pages and light apps read by name) and small file checks.
 */
public final class FileUtils2 {

    /** Folder of the shared file area, with a trailing "/". */
    public static final String BASE_DIR = ImageCompressConfig.getDataDir() + "/files/";

    private FileUtils2() {
    }

    /** Creates the shared file area when it is missing. */
    public static void init() {
        File dir = new File(BASE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** The extension of a file name or URL path without the dot ("" when there is none). */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
