package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadImageOperation;
import com.galvonex.utils.FilePathUtils;

import java.io.File;
import java.io.IOException;

import config.ImageCompressConfig;

/**
 * Local ids a light app gets for the files kept in its own image folder: the file's name there;
 * and the folders whose files a light app may name by path.
 */
public final class LocalIdUtils {

    private LocalIdUtils() {
    }

    public static String toLocalId(String path) {
        return new File(path).getName();
    }

    /**
     * Whether file, with "..", links and the like resolved, lies inside folder dir (a path that
     * ends with a separator); false when a path cannot be resolved.
     */
    public static boolean isInsideDir(String dir, File file) {
        try {
            return DownloadImageOperation.isInsideDir(dir, file);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether path lies in a folder the app keeps the recordings it hands light apps in: the record
     * folder, the cache (stopped recordings) or the light apps' audio folder.
     */
    public static boolean isVoiceFile(Context context, String path) {
        File file = new File(path);
        return isInsideDir(ImageCompressConfig.getRecordDir() + File.separator, file)
                || isInsideDir(context.getCacheDir().getPath() + File.separator, file)
                || isInsideDir(new File(FilePathUtils.getExternalAudioWebViewPath(null)).getParent() + File.separator, file);
    }
}
