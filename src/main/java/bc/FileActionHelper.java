package bc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;

import dm.FileCacheManager;
import downloader.DownloadCallback;
import file.download.DownloadTaskManager;

/**
 * Downloads a file to its local copy (FileCacheManager.getLocalPath) for a screen that acts on the
 * file once it is there. One download at a time; the callbacks arrive on the main thread.
 */
public class FileActionHelper {

    public interface FileActionCallback {
        void onDownloadStart();

        /** Percent done (0-100). */
        void onDownloadProgress(int percent);

        void onDownloadFailed();

        void onDownloadSuccess();

        /** A file ready to be sent; running callback completes the send. */
        void onFileDetail(FileDetail fd, Runnable callback);
    }

    private final FileActionCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The running download; events of a cancelled or replaced one are dropped. */
    private String taskId;

    public FileActionHelper(FileActionCallback callback) {
        this.callback = callback;
    }

    public void download(KdFileInfo fileInfo) {
        cancel();
        callback.onDownloadStart();
        String url = fileInfo.getDownloadUrl(false);
        if (TextUtils.isEmpty(url)) {
            // a file kept on the server (the cloud drive's) comes by its id
            url = YzjRemoteUrlAssembler.getDownloadUrl(fileInfo.getFileId(), YzjRemoteUrlAssembler.DownloadType.NONE, null);
        }
        if (TextUtils.isEmpty(url)) {
            callback.onDownloadFailed();
            return;
        }
        final String id = url + "#" + System.nanoTime();
        final File target = new File(FileCacheManager.getLocalPath(fileInfo));
        taskId = id;
        DownloadTaskManager.getInstance().addTask(id, url, target.getPath() + ".tmp", false,
                fileInfo.getFileName(), fileInfo.getFileLength(), new DownloadCallback() {
                    @Override
                    public void onProgress(String taskId, long downloaded, long total) {
                        if (total > 0) {
                            int percent = (int) (downloaded * 100 / total);
                            post(id, false, () -> callback.onDownloadProgress(percent));
                        }
                    }

                    @Override
                    public void onComplete(String taskId, File file) {
                        boolean moved = (!target.exists() || target.delete()) && file.renameTo(target);
                        post(id, true, moved ? callback::onDownloadSuccess : callback::onDownloadFailed);
                    }

                    @Override
                    public void onError(String taskId, Exception e) {
                        post(id, true, callback::onDownloadFailed);
                    }
                });
    }

    /** Stops the running download; its callbacks are not told any more. */
    public void cancel() {
        if (taskId != null) {
            DownloadTaskManager.getInstance().cancelTask(taskId);
            taskId = null;
        }
    }

    private void post(final String id, final boolean last, final Runnable event) {
        mainHandler.post(() -> {
            if (id.equals(taskId)) {
                if (last) {
                    taskId = null;
                }
                event.run();
            }
        });
    }
}
