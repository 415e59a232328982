package filehelper;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.StoreLoadListener;
import file.manager.StoreModelHolder;
import store.StoreModel;

/**
 * Loads the download store: its root folder and, when scanning, the files in it. The loaded store
 * becomes StoreModelHolder's store and goes to the listener.
 */
public final class StoreLoader {

    private StoreLoader() {
    }

    public static void load(boolean scan, StoreLoadListener listener) {
        StoreModel store = new StoreModel(FilePathUtils.getExternalDownloadPath());
        if (scan) {
            store.setStorageDataList(scan(new File(store.getRootPath())));
        }
        StoreModelHolder.getInstance().setStore(store);
        if (listener != null) {
            listener.onStoreLoaded(store);
        }
    }

    private static List<YzjStorageData> scan(File root) {
        List<YzjStorageData> list = new ArrayList<>();
        File[] files = root.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile()) {
                YzjStorageData data = new YzjStorageData();
                data.fileKey = file.getName();
                data.fileName = file.getName();
                int dot = file.getName().lastIndexOf('.');
                data.fileExt = dot < 0 ? "" : file.getName().substring(dot + 1);
                data.fileSize = file.length();
                data.downloadTime = file.lastModified();
                list.add(data);
            }
        }
        return list;
    }
}
