package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pools of the app: one for general background work, one single thread for the
 * database (so writes keep their order) and one for network calls.
 */
public final class AsyncExecutors {

    private static final ExecutorService GENERAL = Executors.newCachedThreadPool(new NamedFactory("async-general"));
    private static final ExecutorService DB = Executors.newSingleThreadExecutor(new NamedFactory("async-db"));
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4, new NamedFactory("async-network"));

    private AsyncExecutors() {
    }

    public static ExecutorService getExecutor() {
        return GENERAL;
    }

    public static ExecutorService get() {
        return GENERAL;
    }

    public static ExecutorService background() {
        return GENERAL;
    }

    public static ExecutorService getDbExecutor() {
        return DB;
    }

    public static ExecutorService getNetworkExecutor() {
        return NETWORK;
    }

    private static final class NamedFactory implements ThreadFactory {

        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
