/*
 * Implements the attendance module's host calls: it scores the device environment as a sum of flag
 * values, opens mini apps and light apps, binds activity views, and stops actions when no user is
 * logged in. The static isNotInAppCenter helper checks an app id against the cached app center
 * entries.
 */
package app.appbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.yhej.yzj.R;
import com.galvonex.attendance.controll.AttendanceController;
import com.galvonex.attendance.controll.SASafeEnvState;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.utils.ActivityViewHelper;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import app.miniapp.MiniAppRouter;

import appcenter.AppCenterCache;

import db.ActivityIntentTools;
import db.StringUtils;

import tips.TipUtils;

import hybrid.MiniAppHybridApp;

import appcontext.AppContextHolder;

import session.UserSession;

public class AttendanceAppBridge implements AttendanceController {
    @Override
    public int getSafeEnvState() {
        // Starts at zero, so the result is 0 when there is no application context or when nothing
        // is detected.
        int state = 0;
        Application context = AppContextHolder.getApp();
        // Each detected condition adds its enum value once; a rooted device with a mocked location
        // returns ROOT's value plus LOCATION_MOCK's value.
        if (context != null) {
            if (CommonUtils.isRooted(context)) {
                //手机已经ROOT
                state += SASafeEnvState.ROOT.getValue();
            }

            if (com.galvonex.attendance.safeenv.MockLocationChecker.isMockLocation()) {
                state += SASafeEnvState.LOCATION_MOCK.getValue();
            }

            // A hook and a virtual app found together still add MALICE_BOOT only once, because
            // both checks share one branch.
            if (envcheck.HookChecker.isDetected(context) || envcheck.VirtualAppChecker.isDetected(context)) {
                state += SASafeEnvState.MALICE_BOOT.getValue();
            }
        }
        return state;
    }

    @Override
    public void openMiniApp(Activity context, String appId, String shortCode, String entranceName) {
        // With appId "abc" and shortCode "x1" the URL is SCHEME + "abc/x1"; an empty shortCode
        // gives SCHEME + "abc".
        String url =  MiniAppHybridApp.SCHEME + appId +  (StringUtils.isEmpty(shortCode) ? "" : "/" + shortCode);
        Uri uri = Uri.parse(url);
        // The builder gets the host parsed back from the URL rather than the raw appId argument,
        // and multiple-task mode is off.
        MiniAppRouter.startMiniAppFromBuilder(
                context, new MiniAppParams.Builder()
                        .setUrl(url)
                        .setAppId(uri.getHost())
                        .setTitle(entranceName)
                        .setMultipleTask(false)
        );
    }

    @Override
    public void bindActivityView(Activity context, View view) {
        ActivityViewHelper.bind(context, view);
    }

    @Override
    public boolean interceptIfNotLoggedIn(Activity context) {
        // Returns true after showing the login tip and opening the login screen, so the caller
        // should stop; it returns false when a session exists.
        if (!UserSession.isLoggedIn()) {
            TipUtils.show(context, R.string.mobile_checkin_login);
            ActivityIntentTools.openLoginFragment(context);
            return true;
        }
        return false;
    }

    @Override
    public void openLightApp(Context context, String appId, String appUrlBase, String entranceName) {
        LightAppUIHelper.goToApp(context, appId, appUrlBase, entranceName);
    }

    public static boolean isNotInAppCenter(String appId) {
        // An empty or null id is treated as present; any other id is reported missing when it is
        // not cached or is cached but not shown.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        AppEntity appEntity = AppCenterCache.getApp(appId);

        return appEntity == null || !appEntity.isAppCenterShow();
    }
}
