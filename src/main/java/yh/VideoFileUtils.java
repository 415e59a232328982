package yh;

import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

import dm.FileCacheManager;

/**
 * Where a video message's file is kept once downloaded.
 */
public final class VideoFileUtils {

    private VideoFileUtils() {
    }

    /** The local file of the video (FileCacheManager's place for it). */
    public static String getLocalPath(KdFileInfo fileInfo) {
        return FileCacheManager.getLocalPath(fileInfo);
    }

    /** Records the finished download: the file's time is set to now, the time it was downloaded. */
    public static void markDownloaded(KdFileInfo fileInfo) {
        new File(getLocalPath(fileInfo)).setLastModified(System.currentTimeMillis());
    }
}
