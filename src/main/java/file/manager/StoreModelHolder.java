/*
 * Process-wide holder for the current StoreModel. loadStores runs StoreLoader.load while holding a
 * shared lock, and setStore and updateStorageList take that same lock, so they wait for a load in
 * progress. getStore and releaseStore read the field without the lock.
 */
package file.manager;

import android.text.TextUtils;

import logging.Logger;

import callback.StoreLoadListener;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.FilePathUtils;

import filehelper.StoreLoader;

import store.StoreModel;

import java.util.List;

public class StoreModelHolder {


    private static final String TAG = "d";
    private StoreModel store;
    private static final Object lock = new Object();

    private static volatile StoreModelHolder instance;

    public static StoreModelHolder getInstance() {
        if (instance == null) {
            synchronized (StoreModelHolder.class) {
                if (instance == null) {
                    instance = new StoreModelHolder();
                }
            }
        }
        return instance;
    }

    public void loadStores(boolean scan, StoreLoadListener listener) {
        Logger.e(TAG, "load store model.");
        synchronized (lock) {
            Logger.e(TAG, "load store...");
            StoreLoader.load(scan, listener);
        }
    }

    public void releaseStore() {
        if (store != null) {
            store.release();
        }
    }

    public void setStore(StoreModel store) {
        synchronized (lock) {
            this.store = store;
        }
    }

    /**
     * The new list is applied only when a store exists and its root path is non-empty and equal to
     * the external download path; otherwise the call is ignored.
     */
    public void updateStorageList(List<YzjStorageData> dataList) {
        synchronized (lock) {
            if (store != null && !TextUtils.isEmpty(store.getRootPath())
                    && TextUtils.equals(FilePathUtils.getExternalDownloadPath(), store.getRootPath())) {
                store.setStorageDataList(dataList);
            }
        }
    }

    public StoreModel getStore() {
        return store;
    }
}
