package uf;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the home screen (the tabbed main screen), bringing the one in the task forward and closing
 * the screens above it.
 */
public final class LaunchRouter {

    static final String HOME = "com.melvenix.android.ui.fragment.HomeMainFragmentActivity";

    private static final LaunchRouter INSTANCE = new LaunchRouter();

    private LaunchRouter() {
    }

    public static LaunchRouter getInstance() {
        return INSTANCE;
    }

    public void openHome(Activity activity) {
        Intent intent = new Intent().setClassName(activity, HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
