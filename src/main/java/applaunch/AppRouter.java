package applaunch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import org.json.JSONObject;

import app.appaction.AppActionHandler;
import app.navigation.AppNavigator;

import java.util.Iterator;

import app.miniapp.MiniAppRouter;
import router.RouterUtils;

/**
 * Opens an app of the app center the way its kind needs: an installed Android app, a mini app, a
 * cloudhub route, a xuntong route, a web app or a published package.
 */
public final class AppRouter {

    private static final AppRouter INSTANCE = new AppRouter();

    /** The host's own ways to open apps, chats and services. */
    private final AppActionHandler actions = new AppNavigator();

    public static AppRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the app when the host opens it itself (smart attendance), or when its address names
     * an Android app installed here; false otherwise.
     */
    public boolean tryOpenNativeApp(Activity activity, AppEntity item, String navigationId, String navigationName, int requestCode) {
        if (actions.tryOpenApp(activity, item, navigationId, navigationName, requestCode)) {
            return true;
        }
        if (TextUtils.isEmpty(item.appAddress) || item.appAddress.contains(":")) {
            return false;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item.appAddress);
        if (launch == null) {
            return false;
        }
        activity.startActivity(launch);
        return true;
    }

    public void openMiniApp(Activity activity, String appId, String appName) {
        actions.openChat(activity, appId, appName);
    }

    /** cloudhub://nativeapp?package=...: starts that installed Android app. */
    public void openNativeApp(Activity activity, String appId, String appName, Uri uri) {
        String pkg = uri.getQueryParameter("package");
        Intent launch = pkg == null ? null : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }

    public void openCloudhubUri(Activity activity, String uri, Bundle extras) {
        RouterUtils.open(activity, uri, extras);
    }

    /** xuntong:key?a=b opens the route cloudhub://key with the query as extras. */
    public void openXuntongRoute(Activity activity, String routeKey, JSONObject params) {
        Bundle extras = new Bundle();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.putString(key, params.optString(key));
        }
        RouterUtils.open(activity, "cloudhub://" + routeKey, extras);
    }

    /** Opens the light app appId (at address when it is a web address). */
    public void openWebApp(Activity activity, String appId, String appName, String navigationId, int requestCode, String address) {
        LightAppUIHelper.goToApp(activity, appId, appName, address);
    }

    /** Opens the published package pid in the mini app container. */
    public void openByPid(Activity activity, String pid, String url) {
        MiniAppRouter.startMiniAppFromBuilder(activity, new MiniAppParams.Builder().setPid(pid).setUrl(url));
    }

    /** Opens the chat with the app's customer-service public account. */
    public void openCustomerService(Activity activity, CsPubAppInfo appInfo) {
        actions.openPubApp(activity, appInfo);
    }
}
