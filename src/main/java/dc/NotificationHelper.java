package dc;

import android.app.NotificationManager;
import android.content.Context;

import app.AppContext;

/**
 * Removes the notifications the app has posted (on logout and data wipes).
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Removes every notification of the app. */
    public static void reset() {
        clearAll(AppContext.getContext());
    }

    public static void clearAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
