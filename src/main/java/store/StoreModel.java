package store;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of stored files (its root path) and the files found in it.
 */
public class StoreModel {
    private final String rootPath;
    private List<YzjStorageData> storageDataList = new ArrayList<>();

    public StoreModel(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public List<YzjStorageData> getStorageDataList() {
        return storageDataList;
    }

    public void setStorageDataList(List<YzjStorageData> storageDataList) {
        this.storageDataList = storageDataList == null ? new ArrayList<>() : storageDataList;
    }

    /** Total size of the files, in bytes. */
    public long getTotalSize() {
        long total = 0;
        for (YzjStorageData data : storageDataList) {
            total += data.fileSize;
        }
        return total;
    }

    /** Drops the file list. */
    public void release() {
        storageDataList = new ArrayList<>();
    }
}
