package calendar;

/**
 * Outcome of the last calendar read of the bridge: 0 fine, 1 the provider could not be read,
 * 5 the calendar permission was denied.
 */
public final class CalendarState {

    private static volatile int state;

    private CalendarState() {
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
