package assist;

/**
 * Marks an activity whose resources follow the care (large font) mode.
 */
public interface AttendEvent {
}
