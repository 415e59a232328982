/*
 * Counts up or down in fixed steps on a java.util.Timer thread and reports to a listener on the
 * main thread. startTimer stops any earlier run, reports onStart at once, then schedules a
 * repeating task. That task changes remainingMillis under this object's lock and posts onTick, or
 * onFinish at zero, through a main-looper Handler. stop cancels the timer and clears that
 * Handler's queue.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownHelper {
    private volatile long remainingMillis;
    private long tickIntervalMillis = 1000L;
    private boolean running;
    private boolean clockFormat = true;
    private Timer timer = new Timer();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;

    private SimpleDateFormat shortFormat;

    private SimpleDateFormat getShortFormat() {
        if (shortFormat == null) {
            shortFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            shortFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return shortFormat;
    }

    /**
     * Hours and the long/short choice come from remainingMillis, not millis. Minutes and seconds
     * are read from millis as a date in UTC. With clockFormat off, only whole seconds are
     * returned, e.g. 3,725,000 ms gives "3725".
     */
    private String formatTime(long millis) {
        long totalSeconds = remainingMillis / 1000;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, (int) (totalSeconds / 3600));
        if (clockFormat) {
            // E.g. 3,725,000 ms gives "1:02:05", while 125,000 ms gives "02:05".
            if (totalSeconds / 60 / 60 > 0) {
                return (totalSeconds / 3600) + ":" + getShortFormat().format(c.getTime());
            } else {
                return getShortFormat().format(c.getTime());
            }
        } else {
            return String.valueOf(totalSeconds);
        }
    }

    public synchronized void startTimer(long initialTime, final boolean countDown, boolean forceRestart) {
        if (forceRestart) {
            // Passing true always throws.
            throw new IllegalStateException("what...");
        }

        // Cancels the previous timer and clears queued callbacks before anything new starts.
        stop();

        running = true;

        remainingMillis = initialTime < 0 ? 0 : initialTime;

        if (timer == null) {
            // stop() leaves timer null, and a cancelled Timer cannot schedule again, so each start
            // creates a new one.
            timer = new Timer();
        }

        if (listener != null) {
            // Runs on the caller's thread with the lock held, not through the Handler.
            listener.onStart(remainingMillis, formatTime(remainingMillis));
        }

        final Timer owner = timer;
        // Fixed-delay schedule; the first step comes one interval after start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (CountDownHelper.this) {
                    // A task from an earlier start changes nothing.
                    if (timer != owner) {
                        return;
                    }
                    if (countDown) {
                        remainingMillis -= tickIntervalMillis;
                    } else {
                        remainingMillis += tickIntervalMillis;
                    }
                    if (remainingMillis <= 0) {
                        // stop() must come before the post, since it clears the Handler's queue
                        // and would drop onFinish.
                        stop();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });

                    } else {
                        // The runnable reads remainingMillis when it runs, so it can report a
                        // newer value than the step that posted it.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (listener != null) {
                                    listener.onTick(remainingMillis, formatTime(remainingMillis));
                                }
                            }
                        });
                    }
                }
            }
        }, tickIntervalMillis, tickIntervalMillis);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending post on this Handler.
        mainHandler.removeCallbacksAndMessages(null);
        running = false;
    }


    public String getFormattedTime() {
        return formatTime(remainingMillis);
    }


    public CountDownHelper setListener(CountDownListener listener) {
        this.listener = listener;
        return this;
    }


    public void start(long remainingMillis) {
        // Counts up, so the value never reaches zero unless setRemainingMillis sets it low enough;
        // the run lasts until stop().
        startTimer(remainingMillis, false, false);
    }

    public interface CountDownListener {
        void onTick(long remainingMillis, String formattedTime);

        void onStart(long remainingMillis, String formattedTime);

        void onFinish();
    }

    /**
     * Empty callbacks, so a caller overrides only the ones it needs.
     */
    public static class CountDownListenerAdapter implements CountDownListener {

        @Override
        public void onTick(long remainingMillis, String formattedTime) {

        }

        @Override
        public void onStart(long remainingMillis, String formattedTime) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Synchronized so it cannot land inside a step's update; the next step continues from this
     * value.
     */
    public synchronized void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }
}
