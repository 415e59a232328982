package attend;

/**
 * The single authorization manager of the process.
 */
public final class AttendEvent {

    private static final AttendEvent INSTANCE = new AttendEvent();

    private AttendEvent() {
    }

    public static AttendEvent getInstance() {
        return INSTANCE;
    }
}
