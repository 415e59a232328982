package downloader;

import java.io.File;

/**
 * Hears how one download task goes. Called on the engine's worker thread.
 */
public interface DownloadCallback {

    /**
     * Bytes written so far (including any part kept from an earlier, resumed run) and the total,
     * which is -1 when the server did not say.
     */
    void onProgress(String id, long downloaded, long total);

    /**
     * The whole file is at its local path.
     */
    void onComplete(String id, File file);

    /**
     * The download stopped on an error. Not called after cancel().
     */
    void onError(String id, Exception e);
}
