package download;

import app.filepicker.AssetConfigStore;

/**
 * Downloads a hybrid package by its file name into the package store (see HybridDownloader).
 */
public class ZipDownloader extends HybridDownloader {

    public interface DownloadCallback extends HybridDownloader.DownloadCallback {
    }

    /** The file name of a package, e.g. "PROD_app1_3_1_abc.zip". */
    public static String buildZipName(String env, String appId, Integer ver, Integer channel, String md5) {
        return env + "_" + appId + "_" + ver + "_" + channel + "_" + md5 + ".zip";
    }

    /** Stores the package as zipName in the package store; the callback gets its path. */
    public void download(String url, String zipName, long size, String md5, DownloadCallback callback) {
        download(url, AssetConfigStore.getStoreDir() + zipName, size, md5, (HybridDownloader.DownloadCallback) callback);
    }
}
