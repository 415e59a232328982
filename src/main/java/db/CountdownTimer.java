package db;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread, telling its listener the whole seconds left each second and
 * when the time is up. Starting again restarts it; cancel stops it without onFinish.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onTick(long secondsLeft);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable step;

    public void start(final long millis, final CountdownListener listener) {
        cancel();
        final long end = SystemClock.uptimeMillis() + millis;
        step = new Runnable() {
            @Override
            public void run() {
                long left = end - SystemClock.uptimeMillis();
                if (left <= 0) {
                    step = null;
                    listener.onFinish();
                    return;
                }
                listener.onTick((left + 999) / 1000);
                handler.postDelayed(this, Math.min(1000, left));
            }
        };
        handler.postDelayed(step, Math.min(1000, millis));
    }

    public void cancel() {
        if (step != null) {
            handler.removeCallbacks(step);
            step = null;
        }
    }
}
