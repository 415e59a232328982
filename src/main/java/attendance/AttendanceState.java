package attendance;

import java.util.concurrent.atomic.AtomicLong;

/**
 * State shared by the ways into smart attendance.
 */
public final class AttendanceState {

    /** When the smart-attendance support check was last started (ms), 0 when none is running. */
    public static final AtomicLong lastRequestTime = new AtomicLong();

    private AttendanceState() {
    }
}
