package common;

import android.os.SystemClock;

/**
 * Screen launch helpers.
 */
public class StatusBarUtils {

    /**
     * A repeat of the same launch within this many milliseconds is dropped.
     */
    private static final long THROTTLE_MILLIS = 500;

    /**
     * Throttles repeated launches of the same screen, e.g. from a double tap. gate[0] holds the
     * time of the last launch that went through; a launch of the same screen within
     * THROTTLE_MILLIS of it returns true (drop it). Otherwise the gate moves to now and this
     * returns false.
     */
    public static boolean isThrottled(long[] gate, boolean sameTarget) {
        long now = SystemClock.elapsedRealtime();
        if (sameTarget && gate[0] != 0 && now - gate[0] < THROTTLE_MILLIS) {
            return true;
        }
        gate[0] = now;
        return false;
    }
}
