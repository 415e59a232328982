package db;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

import downloader.DownloadCallback;
import file.download.DownloadTaskManager;

/**
 * Makes sure a file is at a local path, then tells the listener on the main thread: a file that is
 * already there at once, otherwise after downloading it there.
 */
public final class FileDownloader {

    public interface Listener {
        /** hasInitUA: what the caller passed as initUA (the download went with the app's user agent). */
        void onResult(boolean success, KdFileInfo fileInfo, String savePath, boolean hasInitUA);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FileDownloader() {
    }

    public static void download(final String savePath, final KdFileInfo fileInfo, final Listener listener, final boolean initUA) {
        if (new File(savePath).exists()) {
            listener.onResult(true, fileInfo, savePath, initUA);
            return;
        }
        DownloadTaskManager.getInstance().addTask(savePath, fileInfo.getDownloadUrl(false), savePath, false,
                fileInfo.getFileName(), fileInfo.getFileLength(), new DownloadCallback() {
                    @Override
                    public void onProgress(String id, long downloaded, long total) {
                    }

                    @Override
                    public void onComplete(String id, File file) {
                        MAIN.post(() -> listener.onResult(true, fileInfo, file.getPath(), initUA));
                    }

                    @Override
                    public void onError(String id, Exception e) {
                        MAIN.post(() -> listener.onResult(false, fileInfo, savePath, initUA));
                    }
                });
    }
}
