package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background thread pools. Database work runs on one thread so that writes keep their
 * order; media sending also runs on one thread, so files go out in the order they were picked;
 * network calls and other work share pools that grow as needed.
 */
public final class AsyncExecutors {

    private static final ExecutorService GENERAL = Executors.newCachedThreadPool(factory("async"));
    private static final ExecutorService DB = Executors.newSingleThreadExecutor(factory("async-db"));
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(factory("async-net"));
    private static final ExecutorService MEDIA = Executors.newSingleThreadExecutor(factory("async-media"));

    private AsyncExecutors() {
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /** The pool for general background work. */
    public static ExecutorService getExecutor() {
        return GENERAL;
    }

    /** Same as {@link #getExecutor()}. */
    public static ExecutorService get() {
        return GENERAL;
    }

    /** Same as {@link #getExecutor()}. */
    public static ExecutorService background() {
        return GENERAL;
    }

    /** Same as {@link #getExecutor()}: reading files and the database off the main thread. */
    public static ExecutorService io() {
        return GENERAL;
    }

    public static ExecutorService dbExecutor() {
        return DB;
    }

    public static ExecutorService networkExecutor() {
        return NETWORK;
    }

    public static ExecutorService mediaExecutor() {
        return MEDIA;
    }

    /** Same as {@link #dbExecutor()}. */
    public static ExecutorService getDbExecutor() {
        return DB;
    }

    /** Same as {@link #networkExecutor()}. */
    public static ExecutorService getNetworkExecutor() {
        return NETWORK;
    }

    /** Same as {@link #io()}. */
    public static ExecutorService getIoExecutor() {
        return io();
    }
}
