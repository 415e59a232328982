package db;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide event bus (Otto). Events are delivered on the main thread to the @Subscribe
 * methods of the registered objects, whichever thread posts them; background tasks run one after the other off the main thread. Callers reach it through the
 * static methods or through the bus itself (getInstance / getEventBus).
 */
public final class BackgroundTasks {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final EventBus BUS = new EventBus();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private BackgroundTasks() {
    }

    /** The bus itself. */
    public static EventBus getInstance() {
        return BUS;
    }

    /** Same as {@link #getInstance()}. */
    public static EventBus getEventBus() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(final Object event) {
        BUS.post(event);
    }

    /** Same as {@link #post(Object)}. */
    public static void dispatchEvent(Object event) {
        BUS.post(event);
    }

    /** Same as {@link #post(Object)}. */
    public static void postEvent(Object event) {
        BUS.post(event);
    }

    /** Runs task off the main thread, one task after the other. */
    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    /** The Otto bus of the app; a post from another thread is delivered on the main thread. */
    public static final class EventBus extends Bus {

        EventBus() {
            super(ThreadEnforcer.MAIN);
        }

        /**
         * An object registers once: screens register on each resume (ChatActivity), so a second
         * registration changes nothing.
         */
        @Override
        public void register(Object object) {
            try {
                super.register(object);
            } catch (IllegalArgumentException e) {
                if (!"Object already registered.".equals(e.getMessage())) {
                    throw e;
                }
            }
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.super.post(event);
                    }
                });
            }
        }

        /** Same as {@link #post(Object)}. */
        public void publish(Object event) {
            post(event);
        }
    }
}
