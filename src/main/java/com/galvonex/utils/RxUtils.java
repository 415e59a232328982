package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Runs work given as an ObservableOnSubscribe on the io scheduler and delivers its items on the
 * main thread.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Starts source after delayMs milliseconds (0 = at once) and passes each item to onNext on the
     * main thread. Errors are dropped; use {@link #subscribeWithError} to receive them.
     */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext, long delayMs) {
        Observable<T> observable = Observable.create(source);
        if (delayMs > 0) {
            observable = observable.delaySubscription(delayMs, TimeUnit.MILLISECONDS);
        }
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logging.Logger.e("RxUtils", "runAsync: " + throwable);
                    }
                });
    }

    /**
     * Runs source on the io scheduler for its side effects; its items are not used. Errors are
     * logged and dropped.
     */
    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logging.Logger.e("RxUtils", "runInBackground: " + throwable);
                    }
                });
    }

    /**
     * Runs source on the io scheduler at once and passes each item to onNext on the main thread.
     * Errors are logged and dropped.
     */
    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    /** Same as {@link #execute(ObservableOnSubscribe, Consumer)}. */
    public static <T> Disposable subscribe(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return execute(source, onNext);
    }

    /**
     * Runs source on the io scheduler; items go to onNext and a failure to onError, both on the
     * main thread.
     */
    public static <T> Disposable subscribeWithError(ObservableOnSubscribe<T> source, Consumer<T> onNext,
                                                    Consumer<Throwable> onError) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
