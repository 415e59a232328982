package base;

import android.content.Context;

import java.io.File;

/**
 * The app's storage roots. The base dir is the app's folder on external storage
 * (/storage/emulated/0/Android/data/<package>), or its private data folder when no external
 * storage is mounted; the app's own files sit in "yzj" below the base dir (external root) and below
 * the private files dir (internal root).
 */
public class AppDirs {

    private static final String APP_FOLDER = "yzj";

    /** /storage/emulated/0/Android/data/<package>, or /data/data/<package> without external storage. */
    public static File getBaseDir(Context context) {
        File externalFiles = context.getExternalFilesDir(null);
        if (externalFiles != null) {
            return externalFiles.getParentFile();
        }
        return context.getFilesDir().getParentFile();
    }

    /** <base dir>/yzj */
    public static File getExternalRootDir(Context context) {
        return ensure(new File(getBaseDir(context), APP_FOLDER), true);
    }

    /** /data/data/<package>/files/yzj */
    public static File getInternalRootDir(Context context) {
        return ensure(new File(context.getFilesDir(), APP_FOLDER), true);
    }

    /** <base dir>/yzj/<name>, created; shared by all accounts. */
    public static File getAppDir(Context context, String name) {
        return ensure(new File(getExternalRootDir(context), name), true);
    }

    /** <base dir>/<name>, created when create is true. */
    public static File getSubDir(Context context, String name, boolean create) {
        return ensure(new File(getBaseDir(context), name), create);
    }

    /** <base dir>/<name>, created. */
    public static File getSubDir(Context context, String name) {
        return getSubDir(context, name, true);
    }

    /** /data/data/<package>/cache, created when create is true. */
    public static File getCacheDir(Context context, boolean create) {
        return ensure(context.getCacheDir(), create);
    }

    /** The app's cache on external storage, or the private cache without external storage. */
    public static File getSubCacheDir(Context context, boolean create) {
        File external = context.getExternalCacheDir();
        return ensure(external != null ? external : context.getCacheDir(), create);
    }

    private static File ensure(File dir, boolean create) {
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
