package dm;

import com.galvonex.utils.FilePathUtils;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

/**
 * Local copies of downloaded files. A file is kept in the user's download folder under its name and
 * its key, e.g. ".../file/download/plan_f1.pdf".
 */
public class FileCacheManager {

    /** Where the downloaded copy of fileInfo is (or will be) kept. */
    public static String getLocalPath(KdFileInfo fileInfo) {
        return FilePathUtils.getKdFilePath(false, FilePathUtils.getExternalDownloadPath(), fileInfo);
    }

    /** True when the downloaded copy of fileInfo exists. */
    public static boolean isCached(KdFileInfo fileInfo) {
        String path = getLocalPath(fileInfo);
        return path != null && new File(path).exists();
    }

    /** Deletes the local copy at localPath. */
    public static void removeCache(String localPath) {
        if (localPath != null) {
            new File(localPath).delete();
        }
    }
}
