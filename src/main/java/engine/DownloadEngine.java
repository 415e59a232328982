package engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

/**
 * The HTTP client and worker threads that download tasks run on. One engine is shared by all
 * tasks (see downloader.EngineFactory).
 */
public class DownloadEngine {
    private final OkHttpClient client;
    private final ExecutorService executor;

    public DownloadEngine(OkHttpClient client, ExecutorService executor) {
        this.client = client;
        this.executor = executor;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Runs the job on one of the engine's worker threads.
     */
    public Future<?> submit(Runnable job) {
        return executor.submit(job);
    }
}
