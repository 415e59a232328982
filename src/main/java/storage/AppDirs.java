package storage;

import android.content.Context;

import java.io.File;

/**
 * The app's own directories: on external storage when it is there, else in internal storage.
 */
public final class AppDirs {

    private AppDirs() {
    }

    /** The root directory of the app's files. */
    public static File getAppDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The sub directory name of the app directory, created when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(getAppDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's cache directory. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
