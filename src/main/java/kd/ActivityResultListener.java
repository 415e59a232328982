package kd;

import android.content.Intent;

/**
 * A bridge operation that waits for the result of an activity it started. Returns true when it
 * has consumed the result. An operation overrides onActivityResult, or handleActivityResult, to
 * which onActivityResult hands every result unless overridden.
 */
public interface ActivityResultListener {

    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }

    default boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
