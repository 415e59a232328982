package db;

import android.content.Context;

import java.io.File;

/**
 * Deletes the files the app keeps for its user (pictures, downloads, caches) under a folder.
 */
public final class DataCleaner {

    private DataCleaner() {
    }

    /** Deletes everything under dir (the folder itself stays), and the app's cache folder. */
    public static void clean(Context context, String dir) {
        if (dir != null) {
            deleteChildren(new File(dir));
        }
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
