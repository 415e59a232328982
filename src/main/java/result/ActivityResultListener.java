package result;

/**
 * A bridge operation that handles the result of an activity it started. It takes part in the
 * bridge's result dispatch like any {@link kd.ActivityResultListener}, overriding either of its
 * two methods.
 */
public interface ActivityResultListener extends kd.ActivityResultListener {
}
