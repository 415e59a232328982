package r9;

/**
 * Gate for features that may only run once the privacy policy is agreed to (logging to file,
 * speech engine, web core, reading the running tasks).
 */
public final class CalendarState {

    private CalendarState() {
    }

    public static boolean isCalendarEnabled() {
        return state.CalendarState.isPrivacyAgreed();
    }

    public static boolean isEnabled() {
        return state.CalendarState.isPrivacyAgreed();
    }
}
