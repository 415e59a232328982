package launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a mini app by its tag through the app's own miniapp:// links.
 */
public class MiniAppLauncher {

    private static final String TAG = "MiniAppLauncher";
    private static final String SCHEME = "miniapp://";

    /**
     * Returns false when no screen of this app handles the mini app link.
     */
    public static boolean launch(Activity activity, String tag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + Uri.encode(tag)));
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.w(TAG, "no screen opens mini app " + tag);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
