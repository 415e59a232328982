package ju;

import android.content.Context;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * The app center's apps: opening one by its id.
 */
public final class AppRepository {

    private AppRepository() {
    }

    /** Opens the app appId (a light app) at its start page. */
    public static void open(Context context, String appId) {
        LightAppUIHelper.goToApp(context, appId);
    }
}
