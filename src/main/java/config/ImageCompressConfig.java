package config;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Folders the app keeps its media files in, under the app's private files directory.
 */
public final class ImageCompressConfig {

    /** Default folder for media the app copies or caches: the data folder. */
    public static final String DEFAULT = getDataDir();

    /**
     * Folder for compressed copies of images before upload; deleted on logout.
     */
    /** The app's cache folder, with a trailing separator: downloads meant to be read once go here. */
    public static String cachePath = AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String compressDir = new File(AppContextHolder.getContext().getCacheDir(), "compress").getAbsolutePath();

    /** Folder for copies of files other apps share with the app. */
    public static final String CACHE_PATH = new File(AppContextHolder.getContext().getCacheDir(), "shared").getAbsolutePath();

    private ImageCompressConfig() {
    }

    /**
     * Folder for audio recordings; created on first use.
     */
    public static String getRecordDir() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Root folder of the app's data (media, files, caches). The Application creates it at start in
     * the main process.
     */
    public static String getDataDir() {
        return new File(AppContextHolder.getContext().getFilesDir(), "data").getAbsolutePath();
    }

    /**
     * Folder for voice messages (msgId + ".xt") and their decoded PCM (msgId + ".pcm"); created on
     * first use.
     */
    public static String getVoiceDir() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Folder where recorded voice messages wait to be sent; created on first use. */
    public static String getVoiceCacheDir() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
