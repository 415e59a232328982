package async;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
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

    private final TaskManager taskManager = new TaskManager();

    private AsyncExecutor() {
    }

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /** The running executions, by the id execute returned. */
    public TaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * Starts callback with data and returns the task id. data is handed unchanged to every
     * callback method. An unchecked exception in the background step is reported to onFail as an
     * AbsException carrying its message.
     */
    public static <T> int execute(final T data, final AsyncCallback<T> callback) {
        final int taskId = TASK_IDS.incrementAndGet();
        final TaskManager tasks = INSTANCE.taskManager;
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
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
                        if (tasks.remove(taskId) == null) {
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
        }, null);
        tasks.put(taskId, future);
        WORKERS.execute(future);
        return taskId;
    }

    /** Same as {@link #execute(Object, AsyncCallback)}. */
    public static <T> int runInBackground(final T data, final AsyncCallback<T> callback) {
        return execute(data, callback);
    }

    /** Same as {@link #execute(Object, AsyncCallback)}. */
    public static <T> int runAsync(final T data, final AsyncCallback<T> callback) {
        return execute(data, callback);
    }

    /** Same as {@link #execute(Object, AsyncCallback)}. */
    public static <T> int submit(final T data, final AsyncCallback<T> callback) {
        return execute(data, callback);
    }

    /**
     * Keeps the executions that have not reported yet. A cancelled execution reports nothing to
     * its callback.
     */
    public static final class TaskManager {

        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

        void put(int taskId, Future<?> future) {
            running.put(taskId, future);
        }

        Future<?> remove(int taskId) {
            return running.remove(taskId);
        }

        public void cancel(int taskId, boolean mayInterruptIfRunning) {
            Future<?> future = running.remove(taskId);
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }

    /**
     * The steps of one execution. The background step may be written under any of the names
     * doInBackground, runInBackground or run (doInBackground calls runInBackground, which calls
     * run), and the failure step as onFail, onError or onFailure (onFail calls onError, which calls
     * onFailure); a callback overrides the name it uses.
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

        /** Main thread, after the background step returned; when not overridden, onPostExecute without error. */
        public void onSuccess(T data) {
            onPostExecute(data, null);
        }

        /** Main thread, after the background step threw. */
        public void onFail(T data, AbsException exception) {
            onError(data, exception);
        }

        /** Main thread, after the background step threw, when onFail is not overridden. */
        public void onError(T data, AbsException exception) {
            onFailure(data, exception);
        }

        /** Main thread, after the background step threw, when neither onFail nor onError is overridden. */
        public void onFailure(T data, AbsException exception) {
            onPostExecute(data, exception);
        }

        /** Main thread, after the background step, with its failure or null, when the steps above are not overridden. */
        public void onPostExecute(T data, AbsException exception) {
        }

        /** For a cancelled execution; the executor reports nothing to a cancelled one. */
        public void onCancelled(T data) {
        }
    }
}
