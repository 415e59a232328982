package ju;

import android.app.Activity;
import android.content.Context;

import com.galvonex.room.appcenter.AppEntity;

import app.appcenter.AppCenterLauncher;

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

    /** The app center's app appId, or null when it is not known here. */
    public static AppEntity findById(String appId) {
        return app.appcenter.AppRepository.INSTANCE.getApp(appId);
    }

    /** Opens app as the app center does; a screen it starts reports back under requestCode. */
    public static void openApp(Activity activity, AppEntity app, String urlParam, String appName, int requestCode) {
        AppCenterLauncher.open(activity, app, urlParam, appName, requestCode);
    }
}
