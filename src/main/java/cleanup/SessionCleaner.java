package cleanup;

import android.app.NotificationManager;
import android.content.Context;

import app.AppContext;

/**
 * Removes what the ended session left on screen: the app's notifications.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear() {
        NotificationManager manager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
