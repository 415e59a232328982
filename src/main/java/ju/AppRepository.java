package ju;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;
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

    /** Notes when app appId (named appName, may be null) was last opened. */
    public static void recordOpen(String appId, String appName) {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("app_open_records", Context.MODE_PRIVATE);
        prefs.edit().putLong(appId, System.currentTimeMillis()).apply();
    }

    /**
     * Whether app appId runs from a hybrid (zip) package: true when the server names an enabled
     * package for it. A failed check counts as no package.
     */
    public static void checkHybrid(String appId, final Callbacks.OnHybridChecked callback) {
        GetEnableHybridAppReq req = new GetEnableHybridAppReq(new Response.ResponseCallback<GetEnableHybridAppReq.ResponseData>() {
            @Override
            protected void onSuccess(GetEnableHybridAppReq.ResponseData result) {
                callback.onSuccess(result != null && !TextUtils.isEmpty(result.getFileUrl()));
            }

            @Override
            protected void onFail(NetworkException error) {
                callback.onSuccess(false);
            }
        });
        req.setAppId(appId);
        NetManager.getInstance().sendRequest(req);
    }
}
