package hybrid;

import android.app.Activity;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens a light app that runs from its hybrid package.
 */
public final class WebLauncher {

    private WebLauncher() {
    }

    public static void openHybridApp(Activity activity, String appId, String appName) {
        LightAppUIHelper.goToApp(activity, appId, appName, null);
    }
}
