package async;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a callback's background step on a worker thread and reports the outcome on the main
 * thread: onSuccess when the step returns, onFail when it throws. Each execution gets an id.
 */
public final class AsyncExecutor {

    private static final AtomicInteger TASK_IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "async-executor-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    private static final TaskManager TASKS = new TaskManager();

    private AsyncExecutor() {
    }

    /**
     * Starts callback with data and returns the task id. data is handed unchanged to every
     * callback method. An unchecked exception in the background step is reported to onFail as an
     * AbsException carrying its message.
     */
    public static <T> int execute(final T data, final AsyncCallback<T> callback) {
        final int taskId = TASK_IDS.incrementAndGet();
        Future<?> future = WORKERS.submit(new Runnable() {
            @Override
            public void run() {
                AbsException failure = null;
                try {
                    callback.doInBackground(data);
                } catch (AbsException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = new AbsException(String.valueOf(e.getMessage()), e);
                }
                final AbsException error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled task reports nothing.
                        if (!TASKS.finish(taskId)) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(data, error);
                        }
                    }
                });
            }
        });
        TASKS.add(taskId, future);
        return taskId;
    }

    /** Same as {@link #execute(Object, AsyncCallback)}. */
    public static <T> int runInBackground(final T data, final AsyncCallback<T> callback) {
        return execute(data, callback);
    }

    /** Same as {@link #execute(Object, AsyncCallback)}. */
    public static <T> int submit(final T data, final AsyncCallback<T> callback) {
        return execute(data, callback);
    }

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /** The running executions, by task id. */
    public TaskManager getTaskManager() {
        return TASKS;
    }

    /** Keeps the executions that have not reported yet, so they can be cancelled by id. */
    public static final class TaskManager {

        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
        private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

        void add(int taskId, Future<?> future) {
            if (!future.isDone()) {
                running.put(taskId, future);
            }
        }

        /** Called when the task reports: false when it was cancelled, so nothing is reported. */
        boolean finish(int taskId) {
            running.remove(taskId);
            return !cancelled.remove(taskId);
        }

        /**
         * Cancels a running task: its callbacks are not called, and its background step is
         * interrupted when mayInterrupt is true. Unknown or finished ids are ignored.
         */
        public void cancel(int taskId, boolean mayInterrupt) {
            Future<?> future = running.remove(taskId);
            if (future != null) {
                cancelled.add(taskId);
                future.cancel(mayInterrupt);
            }
        }
    }

    /**
     * The steps of one execution. The background step may be written under any of the names
     * doInBackground, runInBackground or run (doInBackground calls runInBackground, which calls
     * run), and the failure step as onFail or onError (onFail calls onError); a callback overrides
     * the name it uses.
     */
    public abstract static class AsyncCallback<T> {

        /** Runs on a worker thread. */
        public void doInBackground(T data) throws AbsException {
            runInBackground(data);
        }

        /** Runs on a worker thread when doInBackground is not overridden. */
        public void runInBackground(T data) throws AbsException {
            run(data);
        }

        /** Runs on a worker thread when neither doInBackground nor runInBackground is overridden. */
        public void run(T data) throws AbsException {
        }

        /** Main thread, after the background step returned. */
        public abstract void onSuccess(T data);

        /** Main thread, after the background step threw. */
        public void onFail(T data, AbsException exception) {
            onError(data, exception);
        }

        /** Main thread, after the background step threw, when onFail is not overridden. */
        public void onError(T data, AbsException exception) {
        }
    }
}
