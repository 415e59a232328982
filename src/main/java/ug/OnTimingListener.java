package ug;

/**
 * Hears the clock button's ticks: once a second while it is shown, with the clock-in time.
 */
public interface OnTimingListener {
    void onTimeTick(long curTime);
}
