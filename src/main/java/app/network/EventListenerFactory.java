package app.network;

import android.os.SystemClock;

import logging.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * OkHttp event listeners that log how each call ended and how long it took, e.g.
 * "callEnd GET https://... 120 ms" or "callFailed ... (SocketTimeoutException)".
 */
public final class EventListenerFactory {

    private static final String TAG = "HttpEvent";
    private static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new TimingListener();
        }
    };

    private EventListenerFactory() {
    }

    /** The shared factory. */
    public static EventListener.Factory get() {
        return FACTORY;
    }

    /** Same as {@link #get()}. */
    public static EventListener.Factory create() {
        return FACTORY;
    }

    private static final class TimingListener extends EventListener {
        private long start;

        @Override
        public void callStart(Call call) {
            start = SystemClock.elapsedRealtime();
        }

        @Override
        public void callEnd(Call call) {
            Logger.debug(TAG, "callEnd " + call.request().method() + " " + call.request().url() + " "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            Logger.info(TAG, "callFailed " + call.request().method() + " " + call.request().url() + " "
                    + (SystemClock.elapsedRealtime() - start) + " ms (" + ioe.getClass().getSimpleName() + ")");
        }
    }
}
