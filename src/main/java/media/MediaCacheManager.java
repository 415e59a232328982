package media;

import files.FilePathUtils;

import java.io.File;

import app.AppContext;

/**
 * The cache of downloaded media (pictures, voice, video) of the signed-in user.
 */
public final class MediaCacheManager {

    private MediaCacheManager() {
    }

    /**
     * Deletes the media cache folder (on logout).
     */
    public static void clear() {
        FilePathUtils.deletePath(new File(AppContext.getContext().getCacheDir(), "media").getAbsolutePath());
    }
}
