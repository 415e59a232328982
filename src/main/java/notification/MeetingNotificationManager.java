package notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import appcontext.AppContextHolder;

/**
 * Meeting notifications (calls, reminders), posted under their own tag so they never clash with
 * other app notifications of the same id.
 */
public class MeetingNotificationManager {

    public static final String TAG = "meeting";

    private static final MeetingNotificationManager INSTANCE = new MeetingNotificationManager();

    public static MeetingNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the meeting notification with this id.
     */
    public void cancelNotification(int notificationId) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(TAG, notificationId);
        }
    }
}
