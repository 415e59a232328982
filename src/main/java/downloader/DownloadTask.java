package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

import engine.DownloadEngine;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url to a local file on a download engine. With resume set, a partly written
 * local file is continued through an HTTP Range request; a server that answers the whole file
 * (200) makes the file start over. Built with {@link #builder()}; build() starts it.
 */
public class DownloadTask implements Runnable {
    private final String id;
    private final String url;
    private final String localPath;
    private final boolean resume;
    private final String name;
    private final long size;
    private final DownloadCallback callback;
    private final DownloadEngine engine;

    private volatile boolean cancelled;
    private volatile Call call;
    private Future<?> future;

    private DownloadTask(Builder b, DownloadEngine engine) {
        this.id = b.id;
        this.url = b.url;
        this.localPath = b.localPath;
        this.resume = b.resume;
        this.name = b.name;
        this.size = b.size;
        this.callback = b.callback;
        this.engine = engine;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stops the download. The part already written stays on disk, so a later task with resume
     * can continue it. No callback follows a cancel.
     */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void run() {
        File file = new File(localPath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long existing = resume && file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (existing > 0) {
                request.header("Range", "bytes=" + existing + "-");
            }
            if (cancelled) {
                return;
            }
            call = engine.getClient().newCall(request.build());
            try (Response response = call.execute()) {
                if (response.code() == 416 && existing > 0 && size > 0 && existing >= size) {
                    // the local file already holds everything
                    if (callback != null) {
                        callback.onComplete(id, file);
                    }
                    return;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("download " + name + " failed: HTTP " + response.code());
                }
                boolean append = existing > 0 && response.code() == 206;
                long done = append ? existing : 0;
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("download " + name + " failed: empty body");
                }
                long total = body.contentLength() >= 0 ? done + body.contentLength() : (size > 0 ? size : -1);
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (callback != null) {
                            callback.onProgress(id, done, total);
                        }
                    }
                }
            }
            if (!cancelled && callback != null) {
                callback.onComplete(id, file);
            }
        } catch (Exception e) {
            if (!cancelled && callback != null) {
                callback.onError(id, e);
            }
        }
    }

    private DownloadTask start() {
        future = engine.submit(this);
        return this;
    }

    public static class Builder {
        private String id;
        private String url;
        private String localPath;
        private boolean resume;
        private String name;
        private long size;
        private DownloadCallback callback;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder setResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * The expected size in bytes, used when the server sends no length; 0 if unknown.
         */
        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds the task and starts it on the engine.
         */
        public DownloadTask build(DownloadEngine engine) {
            return new DownloadTask(this, engine).start();
        }
    }
}
