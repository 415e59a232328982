package ij;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools with named threads.
 */
public final class ThreadPoolFactory {

    private ThreadPoolFactory() {
    }

    /**
     * A pool of at most size threads, named by nameFormat with a running number (e.g.
     * "NetManager-RxSchedule-pool-%d" gives "NetManager-RxSchedule-pool-1", ...). Further tasks
     * wait in the queue; idle threads end after 60 seconds.
     */
    public static ExecutorService newThreadPool(int size, final String nameFormat) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, String.format(nameFormat, count.incrementAndGet()));
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
