package dm;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.FilePathUtils;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.team.settings.PrefsManager;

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

    private static final String KEY_FILE_INFOS = "file_cache_file_infos";
    private static final String KEY_STORAGE_DATA = "file_cache_storage_data";

    /** Keeps fileInfo among the user's downloaded files, in place of an earlier record of the same file. */
    public static void saveFileInfo(KdFileInfo fileInfo) {
        List<KdFileInfo> infos = load(KEY_FILE_INFOS, KdFileInfo[].class);
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(fileKey(infos.get(i)), fileKey(fileInfo))) {
                infos.remove(i);
            }
        }
        infos.add(fileInfo);
        PrefsManager.getInstance().putObject(KEY_FILE_INFOS, infos);
    }

    /** Same as saveFileInfo. */
    public static void saveCacheRecord(KdFileInfo fileInfo) {
        saveFileInfo(fileInfo);
    }

    /** How many downloaded files already carry fileName; 0 for a new name. */
    public static int getRepeatValue(String fileName) {
        int count = 0;
        for (KdFileInfo info : load(KEY_FILE_INFOS, KdFileInfo[].class)) {
            if (TextUtils.equals(info.getFileName(), fileName)) {
                count++;
            }
        }
        return count;
    }

    /** The name shown for the download: its download name with the extension, e.g. "plan(1).pdf". */
    public static String getDisplayName(KdFileInfo fileInfo) {
        String name = fileInfo.getDownloadFileNameCompat();
        String ext = fileInfo.getFileExt();
        return TextUtils.isEmpty(ext) || name.endsWith("." + ext) ? name : name + "." + ext;
    }

    /** Adds data to the records of the download store. */
    public static void saveStorageData(YzjStorageData data) {
        List<YzjStorageData> list = load(KEY_STORAGE_DATA, YzjStorageData[].class);
        list.add(data);
        PrefsManager.getInstance().putObject(KEY_STORAGE_DATA, list);
    }

    private static <T> List<T> load(String key, Class<T[]> type) {
        T[] saved = PrefsManager.getInstance().getObject(key, type);
        return saved == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved));
    }

    private static String fileKey(KdFileInfo f) {
        return !TextUtils.isEmpty(f.getFileId()) ? f.getFileId()
                : !TextUtils.isEmpty(f.getTpFileId()) ? f.getTpFileId() : f.getDownloadUrl(false);
    }
}
