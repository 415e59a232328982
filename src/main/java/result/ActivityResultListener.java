package result;

import android.content.Intent;

/**
 * A bridge operation that handles the result of an activity it started. It takes part in the
 * bridge's result dispatch like any {@link kd.ActivityResultListener}.
 */
public interface ActivityResultListener extends kd.ActivityResultListener {

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }
}
