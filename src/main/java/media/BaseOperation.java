package media;

import android.content.Context;

import java.io.File;

import app.AppContext;

/**
 * Housekeeping of the media the app has cached on the device (downloaded pictures, videos, voice
 * and previews), all of which lives under the app's cache directories.
 */
public final class BaseOperation {

    private BaseOperation() {
    }

    /**
     * Deletes everything under the internal and external cache directories. Returns true when
     * every file could be deleted.
     */
    public static boolean clearMediaCache() {
        Context context = AppContext.getContext();
        boolean cleared = deleteChildren(context.getCacheDir());
        return deleteChildren(context.getExternalCacheDir()) && cleared;
    }

    private static boolean deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            if (child.isDirectory()) {
                ok &= deleteChildren(child);
            }
            ok &= child.delete();
        }
        return ok;
    }
}
