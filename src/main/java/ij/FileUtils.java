package ij;

import android.text.TextUtils;

import java.io.File;

/**
 * Small checks on local files and their names.
 */
public class FileUtils {

    /** Deletes file, or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** True when path names an existing file (not a folder). */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The extension of the path's file name without the dot, e.g. "pdf"; empty when it has none. */
    public static String getPathExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return getFileExtension(new File(path));
    }

    /** The extension of the file's name without the dot; empty when it has none. */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The size of the file at path in bytes; 0 when there is none. */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }
}
