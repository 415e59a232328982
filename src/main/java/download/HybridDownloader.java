package download;

import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.filepicker.AssetConfigStore;
import app.network.OkHttpUtil;
import async.AsyncExecutor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a hybrid package into the package store, off the main thread; a package whose md5
 * does not match is dropped. The callback hears on the main thread.
 */
public class HybridDownloader {

    public interface DownloadCallback {
        void onSuccess(String localPath);

        void onFailure(String reason);

        void onCancel();
    }

    /** The store path of a package, e.g. "PROD_app1_3_1_abc.zip". */
    public static String buildLocalPath(String env, String appId, int ver, int channel, String md5) {
        return AssetConfigStore.getStoreDir() + env + "_" + appId + "_" + ver + "_" + channel + "_" + md5 + ".zip";
    }

    public void download(final String url, final String path, long size, final String md5, final DownloadCallback callback) {
        AsyncExecutor.execute(path, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String target) throws AbsException {
                File part = new File(target + ".part");
                try (Response response = OkHttpUtil.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new AbsException("HTTP " + response.code());
                    }
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            digest.update(buffer, 0, n);
                            out.write(buffer, 0, n);
                        }
                    }
                    String got = String.format("%032x", new BigInteger(1, digest.digest()));
                    if (md5 != null && !md5.equalsIgnoreCase(got)) {
                        part.delete();
                        throw new AbsException("md5 mismatch");
                    }
                    if (!part.renameTo(new File(target))) {
                        throw new AbsException("cannot store " + target);
                    }
                } catch (IOException | NoSuchAlgorithmException e) {
                    part.delete();
                    throw new AbsException(String.valueOf(e.getMessage()), e);
                }
            }

            @Override
            public void onSuccess(String target) {
                callback.onSuccess(target);
            }

            @Override
            public void onFail(String target, AbsException exception) {
                callback.onFailure(exception.getMessage());
            }
        });
    }
}
