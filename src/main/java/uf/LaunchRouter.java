package uf;

import android.app.Activity;
import android.content.Intent;

/**
 * The route the app takes after its launch checks: home, where the signed-in user lands.
 */
public final class LaunchRouter {

    private static final String HOME = "com.melvenix.android.ui.fragment.HomeMainFragmentActivity";

    private static final LaunchRouter INSTANCE = new LaunchRouter();

    private LaunchRouter() {
    }

    public static LaunchRouter getInstance() {
        return INSTANCE;
    }

    /** Opens home from activity; the caller decides whether to finish. */
    public void openHome(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, HOME);
        activity.startActivity(intent);
    }
}
