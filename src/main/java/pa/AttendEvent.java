package pa;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * Event for the attendance module: the home screen came to the foreground (or left it), so smart
 * attendance may check the user's position again.
 */
public class AttendEvent {

    public final Activity activity;
    public final boolean foreground;

    public AttendEvent(Activity activity, boolean foreground) {
        this.activity = activity;
        this.foreground = foreground;
    }

    public static void post(Activity activity, boolean foreground) {
        EventBus.getDefault().post(new AttendEvent(activity, foreground));
    }
}
