package launcher;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.galvonex.delegate.DelegateHelper;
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
     * Opens mini app tag; true when something took it.
     */
    public static boolean launch(Activity activity, String tag) {
        return launch(activity, tag, null);
    }

    /**
     * Opens module name with param: a local function a scheme delegate takes, else the mini app of
     * that id at its start page ("miniapp://name/index.html", param going along as the link's
     * "param" query) in MiniAppActivity, by its route.
     */
    public static boolean launch(Activity activity, String tag, JSONObject param) {
        if (DelegateHelper.INSTANCE.parseLocalScheme(activity, tag, param)) {
            return true;
        }
        Uri.Builder uri = Uri.parse(SCHEME + Uri.encode(tag) + "/index.html").buildUpon();
        if (param != null) {
            uri.appendQueryParameter("param", param.toString());
        }
        Log.i(TAG, "mini app " + uri.build());
        MiniAppRouter.startMiniApp(activity, new MiniAppParams.Builder().setAppId(tag).setUrl(uri.build().toString()).build());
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
