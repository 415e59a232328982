package applaunch;

import android.app.Activity;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens a light app's page from native code.
 */
public final class WebLauncher {

    private WebLauncher() {
    }

    /** Opens light app appId with urlParam as the query of its start page. */
    public static void open(Activity activity, String appId, String urlParam) {
        LightAppUIHelper.goToAppUrl(activity, appId, urlParam);
    }
}
