package fileaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

import appcontext.AppContextHolder;
import downloader.DownloadCallback;
import file.download.DownloadTaskManager;
import logging.Logger;

/**
 * Does the work behind the file screen: downloads a file to the local download folder (save),
 * prepares a file for sending to a person (the local copy is made first, then the detail goes to
 * the callback, which confirms and runs the finish action), and opens the local copy in another
 * app. One file is worked on at a time; every callback arrives on the main thread.
 */
public class FileActionHelper {
    private static final String TAG = "FileActionHelper";
    static final String FILE_PROVIDER_AUTHORITY = "com.yhej.yzj.fileprovider";

    public interface FileActionCallback {
        /** Download progress in percent (0-100). */
        void onProgress(int progress);

        /** The file is saved locally. */
        void onFinish();

        /** The download failed or the file cannot be opened. */
        void onError();

        /** The task was cancelled. */
        void onCancel();

        /** The file is ready to be sent; running finish completes the send. */
        void onDetail(FileDetail detail, Runnable finish);
    }

    private final FileActionCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private KdFileInfo current;
    private PersonDetail receiver;
    private Runnable sendFinish;
    private boolean stopped;
    /** bumped on every new task, so late events of a replaced or cancelled task are dropped */
    private int generation;

    public FileActionHelper(FileActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Downloads the file into the local download folder. A file already there finishes at once.
     */
    public void saveFile(KdFileInfo f) {
        start(f, null, null);
    }

    /**
     * Prepares sending the file to p: the local copy is downloaded when missing, then
     * onDetail hands over the detail and finish.
     */
    public void sendFile(PersonDetail p, KdFileInfo f, Runnable finish) {
        start(f, p, finish);
    }

    /**
     * Stops the download of a pending send; the part already written stays, resume() continues.
     */
    public void stopSend() {
        if (current != null && receiver != null && !stopped) {
            stopped = true;
            generation++;
            DownloadTaskManager.getInstance().cancelTask(taskId(current));
        }
    }

    /**
     * Continues a stopped download from where it stopped.
     */
    public void resume() {
        if (current != null && stopped) {
            stopped = false;
            download(current, true);
        }
    }

    /**
     * Cancels the current task and deletes its partial file.
     */
    public void cancelTask() {
        if (current == null) {
            return;
        }
        KdFileInfo f = current;
        generation++;
        DownloadTaskManager.getInstance().cancelTask(taskId(f));
        File partial = partialFile(f);
        if (partial.exists() && !partial.delete()) {
            Logger.e(TAG, "cannot delete " + partial);
        }
        clear();
        callback.onCancel();
    }

    /**
     * Progress of the file reported from elsewhere (e.g. a download started by another screen);
     * passed on only when it is the file worked on here.
     */
    public void updateProgress(int progress, KdFileInfo file) {
        if (current != null && file != null && TextUtils.equals(taskId(current), taskId(file))) {
            callback.onProgress(progress);
        }
    }

    /**
     * Opens the local copy with an app that views its type; onError when there is no local
     * copy or no such app.
     */
    public void openFile(KdFileInfo f, Activity act) {
        File local = localFile(f);
        if (!local.exists()) {
            callback.onError();
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(local.getName());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Uri uri = FileProvider.getUriForFile(act, FILE_PROVIDER_AUTHORITY, local);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no app opens " + type);
            callback.onError();
        }
    }

    private void start(KdFileInfo f, PersonDetail p, Runnable finish) {
        if (current != null) {
            generation++;
            DownloadTaskManager.getInstance().cancelTask(taskId(current));
        }
        current = f;
        receiver = p;
        sendFinish = finish;
        stopped = false;
        if (localFile(f).exists()) {
            generation++;
            done(generation);
        } else {
            download(f, false);
        }
    }

    private void download(final KdFileInfo f, boolean resume) {
        final int gen = ++generation;
        String url = f.getDownloadUrl(false);
        if (TextUtils.isEmpty(url)) {
            fail(gen);
            return;
        }
        final File partial = partialFile(f);
        DownloadTaskManager.getInstance().addTask(taskId(f), url, partial.getPath(), resume,
                f.getFileName(), 0, new DownloadCallback() {
                    @Override
                    public void onProgress(String id, long downloaded, long total) {
                        if (total <= 0) {
                            return;
                        }
                        final int percent = (int) (downloaded * 100 / total);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (gen == generation) {
                                    callback.onProgress(percent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete(String id, File file) {
                        if (!file.renameTo(localFile(f))) {
                            onError(id, new IllegalStateException("cannot move " + file));
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                done(gen);
                            }
                        });
                    }

                    @Override
                    public void onError(String id, Exception e) {
                        Logger.e(TAG, "download " + id + " failed: " + e);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fail(gen);
                            }
                        });
                    }
                });
    }

    private void done(int gen) {
        if (gen != generation || current == null) {
            return;
        }
        KdFileInfo f = current;
        PersonDetail p = receiver;
        Runnable finish = sendFinish;
        clear();
        callback.onProgress(100);
        callback.onFinish();
        if (p != null) {
            callback.onDetail(new FileDetail(f, localFile(f), p), finish);
        }
    }

    private void fail(int gen) {
        if (gen != generation) {
            return;
        }
        clear();
        callback.onError();
    }

    private void clear() {
        current = null;
        receiver = null;
        sendFinish = null;
        stopped = false;
    }

    private static String taskId(KdFileInfo f) {
        return !TextUtils.isEmpty(f.getFileId()) ? f.getFileId()
                : !TextUtils.isEmpty(f.getTpFileId()) ? f.getTpFileId() : f.getFileName();
    }

    private static File downloadDir() {
        Context context = AppContextHolder.getContext();
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "download");
    }

    /**
     * The saved copy: the download folder, named fileId_fileName so equal names do not clash.
     */
    static File localFile(KdFileInfo f) {
        String name = f.getFileName();
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        if (!TextUtils.isEmpty(f.getFileExt()) && !name.toLowerCase().endsWith("." + f.getFileExt().toLowerCase())) {
            name = name + "." + f.getFileExt();
        }
        return new File(downloadDir(), taskId(f) + "_" + name.replace('/', '_'));
    }

    private static File partialFile(KdFileInfo f) {
        File local = localFile(f);
        return new File(local.getParentFile(), local.getName() + ".part");
    }
}
