package launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galvonex.web.miniapp.MiniAppParams;

import org.json.JSONObject;

import app.miniapp.MiniAppRouter;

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
        return launch(activity, tag, null);
    }

    /**
     * Opens module name; param, when given, goes along as the link's "param" query.
     */
    public static boolean launch(Activity activity, String tag, JSONObject param) {
        Uri.Builder uri = Uri.parse(SCHEME + Uri.encode(tag)).buildUpon();
        if (param != null) {
            uri.appendQueryParameter("param", param.toString());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.w(TAG, "no screen opens mini app " + tag);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** A host command: action names the mini app module that param is opened with, as launch does. */
    public static boolean handleCommand(Activity activity, String action, JSONObject param) {
        return launch(activity, action, param);
    }

    /**
     * Opens the mini app params names in a new MiniAppActivity; flag is MiniAppRouter's new-task flag.
     */
    public static void launch(Activity activity, MiniAppParams params, boolean flag) {
        MiniAppRouter.startMiniApp(activity, params, flag);
    }
}
