package meetingutil;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows meeting toasts near the bottom of the screen, raised by a margin (a dimension resource).
 */
public class MeetingToastHelper {

    private final Activity activity;
    private final int marginBottomRes;

    public MeetingToastHelper(Activity activity, int marginBottomRes) {
        this.activity = activity;
        this.marginBottomRes = marginBottomRes;
    }

    public void show(String message) {
        if (activity.isFinishing() || message == null || message.isEmpty()) {
            return;
        }
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                activity.getResources().getDimensionPixelSize(marginBottomRes));
        toast.show();
    }
}
