package config;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Folders the app keeps its media files in, under the app's private files directory.
 */
public final class ImageCompressConfig {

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
}
