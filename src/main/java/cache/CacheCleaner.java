package cache;

import android.content.Context;

import java.io.File;

import files.FilePathUtils;

import app.AppContext;

/**
 * Empties the app's cache folders (internal and external), e.g. when the app is pointed at
 * another server and nothing cached from the old one may be reused.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clearAll() {
        Context context = AppContext.getContext();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FilePathUtils.deleteFile(child);
        }
    }
}
