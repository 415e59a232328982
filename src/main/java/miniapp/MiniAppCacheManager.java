package miniapp;

import com.galvonex.utils.PathUtils;

import java.io.File;

/**
 * Clears the installed packages of a mini app (the folders under the mini-app path whose names
 * start with its id), so that the app loads it anew on its next start.
 */
public final class MiniAppCacheManager {

    private static final MiniAppCacheManager INSTANCE = new MiniAppCacheManager();

    private MiniAppCacheManager() {
    }

    public static MiniAppCacheManager getInstance() {
        return INSTANCE;
    }

    public void clearCache(String appId) {
        File[] dirs = appId == null || appId.isEmpty() ? null : new File(PathUtils.getMiniAppPath()).listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir.getName().startsWith(appId)) {
                delete(dir);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
