package downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import engine.DownloadEngine;
import okhttp3.OkHttpClient;

/**
 * Makes the download engine shared by the app: one OkHttp client and three worker threads.
 */
public final class EngineFactory {
    private static final int WORKERS = 3;
    private static volatile DownloadEngine defaultEngine;

    private EngineFactory() {
    }

    public static DownloadEngine getDefault() {
        if (defaultEngine == null) {
            synchronized (EngineFactory.class) {
                if (defaultEngine == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                    final AtomicInteger count = new AtomicInteger();
                    ExecutorService executor = Executors.newFixedThreadPool(WORKERS, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "download-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
                    defaultEngine = new DownloadEngine(client, executor);
                }
            }
        }
        return defaultEngine;
    }
}
