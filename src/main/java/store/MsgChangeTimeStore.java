package store;

import android.content.Context;

/**
 * Change times of the signed-in user's messages and groups, kept in the "msg_change_time"
 * preferences file.
 */
public final class MsgChangeTimeStore {

    private MsgChangeTimeStore() {
    }

    /**
     * Forgets every stored time (on logout).
     */
    public static void clear(Context context) {
        context.getSharedPreferences("msg_change_time", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
