package chat.message;

import android.app.Activity;

/**
 * What the helpers of one chat screen share: the screen's activity.
 */
public class ChatComponents {
    public Activity activity;
}
