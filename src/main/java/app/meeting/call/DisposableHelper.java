package app.meeting.call;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on one named background thread and hands each result to the main thread. Every
 * subscription is kept until disposeAll, which also stops the thread.
 */
public class DisposableHelper {

    private final String threadName;
    private final List<Disposable> disposables = new ArrayList<>();
    private ExecutorService executor;
    private Scheduler scheduler;

    public DisposableHelper(String threadName) {
        this.threadName = threadName;
    }

    private synchronized Scheduler getScheduler() {
        if (scheduler == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, threadName);
                thread.setDaemon(true);
                return thread;
            });
            scheduler = Schedulers.from(executor);
        }
        return scheduler;
    }

    /**
     * Runs source on the helper thread; consumer receives each emitted value on the main thread.
     * Errors are logged and dropped.
     */
    public <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<T> consumer) {
        Disposable disposable = Observable.create(source)
                .subscribeOn(getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> android.util.Log.e(threadName, "execute failed", throwable));
        synchronized (disposables) {
            disposables.add(disposable);
        }
        return disposable;
    }

    /**
     * Disposes every subscription made through execute and shuts the helper thread down.
     */
    public void disposeAll() {
        synchronized (disposables) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposables.clear();
        }
        synchronized (this) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
                scheduler = null;
            }
        }
    }
}
