package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file (GET) into getTargetPath, telling the DownloadListener the progress in percent
 * and the outcome, on the network thread.
 */
public abstract class AbsDownloadFileRequest extends Request<String> {

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onProgress(int percent);

        /** The download failed or was stopped; tells onFail unless overridden. */
        default void onFailure() {
            onFail();
        }

        default void onFail() {
        }
    }

    private final DownloadListener downloadListener;

    protected AbsDownloadFileRequest(String url, DownloadListener listener) {
        super(GET, url, null);
        this.downloadListener = listener;
    }

    /** Where the file is written. */
    protected abstract String getTargetPath();

    /** The file's size when the reply does not tell it; 0 for unknown. */
    protected abstract long getExpectedLength();

    /** True once the download should stop; the file is then dropped. */
    protected boolean isStopped() {
        return false;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        int status = response.getStatusCode();
        String path = getTargetPath();
        File target = new File(path);
        File part = new File(path + ".part");
        if (status >= 200 && status <= 299 && response.getData() != null) {
            long total = getExpectedLength();
            try (InputStream in = response.getData(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; !isStopped() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        downloadListener.onProgress((int) Math.min(100, done * 100 / total));
                    }
                }
            } catch (IOException e) {
                part.delete();
                downloadListener.onFailure();
                return Response.success(null);
            }
            if (!isStopped() && part.renameTo(target)) {
                downloadListener.onSuccess(path);
                return Response.success(path);
            }
        }
        part.delete();
        downloadListener.onFailure();
        return Response.success(null);
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
