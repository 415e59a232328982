/*
 * Static helpers that open the app's screens (home, company, profile, chat, forwarding picker,
 * check-in, sign-in), send and forward chat messages, pull person and group data into the local
 * stores, and wipe account state. Forwarding follows one path: a received message becomes a
 * SendMessageItem, which either goes to ForwardingSelectActivity or straight to
 * sendForwardMessages and sendForwardToUser. Those send one item through sendItemToPerson or
 * sendItemToGroup, or merge several on the server first. Images and videos leave that path in
 * dispatchShareItem: they are uploaded, and each result is then sent through sendItemToChat. The
 * class keeps no state of its own; it reads and writes Me.get(), the prefs classes and several
 * singletons. The person-sync methods read their response right after NetworkExecutor.execute
 * returns, and updateGroupCache runs them inside a background callback.
 */
package db;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import async.AsyncExecutor;
import ao.SessionManager;
import logging.Logger;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MessageLongClickMenu;
import com.melvenix.android.dao.DatabaseHelper;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ExtPersonContact;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.RefreshCompanyEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TeamAssociatedActivity;
import com.melvenix.android.ui.activity.TeamAssociatedIntroduceActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.AccountChecker;
import com.dornemex.eas.eclite.message.FileCopier;
import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.openserver.ExtPersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonInfoResponse;
import person.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.yhej.yzj.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.CheckInNavigator;
import com.galvonex.checkin.request.DAttendSignGroupCountRequest;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.room.base.RoomDatabaseManager;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import com.galvonex.utils.FileNameHelper;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.FlagChecks;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import dc.NotificationHelper;
import tips.TipUtils;
import dr.AppConfig;
import app.sync.DataSyncManager;
import gl.LauncherAliases;
import config.ImageCompressConfig;
import app.session.LogoutHelper;
import ic.CacheManager;
import ic.CloudTokenManager;
import ic.FeatureConfig;
import ij.IOUtils;
import ij.TimeUtils;
import il.LocalCache;
import jf.BuildFlags;
import jl.ErpConfig;
import ju.AppRepository;
import oo.DisplayNumberEvent;
import app.team.settings.AppPrefs;
import app.team.settings.CommonAdPrefs;
import app.team.settings.TeamPrefs;
import r9.CalendarState;
import security.PasswordUtils;
import ra.CacheStore;
import rk.ExcludedDataKeys;
import s9.UserCache;
import t9.ColleagueUnreadEvent;
import database.ExternalDatabaseManager;
import uf.CompanyChecker;
import uf.LaunchRouter;
import app.contact.ContactPermissionChecker;
import v9.SendMessageItemEvent;
import vn.PersonInactiveEvent;
import image.ImageLoader;
import im.helper.PersonInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

/**
 * Every method here is static and the class declares no fields, so calls do not depend on one
 * another except through the prefs, caches and singletons they touch.
 */
public class ActivityIntentTools {
    /**
     * Only delegates to the shared DataSyncManager instance; nothing is done with a result here.
     */
    public static void refreshRemoteData() {
        DataSyncManager.getInstance().syncXtMessages();
    }

    /**
     * Null contexts and non-Activity contexts, such as an Application context, are ignored, so
     * callers can pass any Context after starting a screen.
     */
    public static void finishIfActivity(Context context) {
        if (context == null) return;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A null intent does nothing. No FLAG_ACTIVITY_NEW_TASK is added here, and Android refuses a
     * start from a non-Activity context without it, so such callers must set that flag on the
     * intent themselves.
     */
    public static void startIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Starts one of the launcher alias components with the optional uri as data, then finishes the
     * caller. When the signed-in user has an erpId whose ErpConfig entry has an index that
     * LauncherAliases accepts, that alias replaces the default. For example an entry with index 2
     * that passes isValidIndex selects ALIASES[2]. Any exception, such as an unknown component, is
     * swallowed and the caller then stays open.
     */
    public static void openLauncherAlias(Context context, Uri uri) {
        try {
            // Default alias, kept when there is no erpId, no ErpConfig entry or an index that
            // fails isValidIndex.
            String className = LauncherAliases.ALIASES[0];
            Intent intent = new Intent();
            if (uri != null) {
                intent.setData(uri);
            }
            if (!TextUtils.isEmpty(Me.get().erpId)) {
                ErpConfig.Entry entry = ErpConfig.find(Me.get().erpId);
                if (entry != null && LauncherAliases.getInstance().isValidIndex(entry.index)) {
                    className = LauncherAliases.ALIASES[entry.index];
                }
            }
            intent.setComponent(new ComponentName(context, className));
            // NEW_TASK lets this start work from a non-Activity context as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Runs only after startActivity returned, because a throw above jumps straight to the
            // catch and skips it.
            finishIfActivity(context);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the check-in screen. In a personal space, a user with at most one stored company
     * gets the guide light app and others get CheckInNavigator. In a company space, an admin whose
     * company is flagged as having no sign group is marked for the sign-in guide and sent to the
     * guide page, and everyone else goes to the daily attendance home with the entry value passed
     * through.
     */
    private static void openCheckInEntry(Activity activity, String from, MyCompanyDataHelper myCompanyDataHelper) {
        if (UserPrefs.isPersonalSpace()) {
            // size() <= 1 also covers an empty company table, so a user with no stored company
            // sees the guide as well.
            if (myCompanyDataHelper.queryAll().size() <= 1) {
                LightAppUIHelper.goToApp(activity, "10710",
                        activity.getString(R.string.mobile_checkin),
                        UrlUtils.buildUrl("/attendance-mobile/guide"));
            } else {
                CheckInNavigator.open(activity);
            }
        } else {
            if (Me.get().isAdmin() && TeamPrefs.isCurrentCompanyHasNoSignGroup()) {
                // Only this branch sets the guide flag, and this class never clears it.
                UserPrefs.setNeedGuideSignIn(true);
                LightAppUIHelper.goToApp(activity, "10710",
                        activity.getString(R.string.mobile_checkin),
                        UrlUtils.buildUrl("/attendance-mobile/guide"));
            } else {
                openDailyAttendHome(activity, from);
            }
        }
    }

    /**
     * 检测当前Activity是否在栈顶
     *
     * @param context Context
     * @return true是前台，否则后台
     */
    public static boolean isAppOnTop(Context context) {
        boolean isOnForeground = false;

        try {
            // When CalendarState reports disabled, the method returns false without asking
            // ActivityManager at all.
            if (!CalendarState.isEnabled()) {
                return false;
            }
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for the front task only, and on newer Android versions it
            // may return only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                    .getRunningTasks(1);
            if (tasksInfo != null) {
                // The test is a prefix match on the package name, so any package whose name starts
                // with this app's package also counts. An empty task list makes get(0) throw; the
                // catch logs it and the result stays false.
                if (tasksInfo.get(0).topActivity.getPackageName().startsWith(context
                        .getPackageName())) {
                    isOnForeground = true;// 在栈顶了
                }
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }
        return isOnForeground;
    }

    /**
     * Returns the fully qualified class name of the front task's top activity. It returns an empty
     * string when CalendarState is disabled, when the task list is null, or when the lookup
     * throws.
     */
    public static String getTopActivityName(Context context) {
        boolean enabled = CalendarState.isEnabled();
        String className = "";
        if (!enabled) {
            return "";
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasksInfo = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (tasksInfo != null) {
                className = tasksInfo.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }
        return className;
    }

    public static void checkDoneType(Context mContext, String jsonUrl) {
        Uri uriJson = Uri.parse(jsonUrl);
        String params = uriJson.getQueryParameter("type");
        TextUtils.equals("done", params);
    }

    /**
     * True only when FeatureConfig's flag is exactly "1"; null, empty or any other value counts as
     * off.
     */
    public static boolean isFlagEnabled() {
        return "1".equals(FeatureConfig.getInstance().getFlag());
    }

    /**
     * Gate used before actions that this flag turns off. When the flag is on, it shows a
     * one-button alert and returns true so the caller stops; otherwise it shows nothing and
     * returns false. openInviteColleague checks it first.
     */
    public static boolean blockIfFlagEnabled(Activity activity) {
        if (isFlagEnabled()) {
            DialogUtils.showAlert(activity, null, ResourceUtils.getString(R.string.intent_tools_1),
                    ResourceUtils.getString(R.string.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    /**
     * Wipes the stored state of the signed-in account in a fixed order. Notifications are reset
     * first, then prefs, caches, tokens, ad and team prefs, the saved password and the session.
     * After that LogoutHelper.logout runs, DatabaseHelper is cleared, the external and Room
     * databases are closed, and the user cache and on-disk data go last. It removes much more than
     * clearUserSession does.
     */
    public static void clearAppData(Context context) {
        NotificationHelper.reset();
        AppPrefs.clearAll();
        CacheManager.getInstance().clear();
        CloudTokenManager.getInstance().clear();
        CommonAdPrefs.clearCommonAd();
        TeamPrefs.clearAll();
        // The saved password becomes an empty string, not null, and openCreateEnterprise later
        // reads it back through PasswordUtils.getPassword.
        PasswordUtils.setPassword("");
        SessionManager.getInstance().clear();
        NotificationHelper.clearAll(context);
        LogoutHelper.logout(context);
        DatabaseHelper.clear();
        // Both database managers are closed after DatabaseHelper.clear(), once the logout step
        // above has run.
        ExternalDatabaseManager.close();
        RoomDatabaseManager.close();
        UserCache.clear();
        DataCleaner.clean(context, ImageCompressConfig.DEFAULT);
    }

    /**
     * Lighter sign-out: it marks the app logged out and clears the session plus two caches. Prefs,
     * tokens and databases are left in place, unlike clearAppData.
     */
    public static void clearUserSession() {
        NotificationHelper.reset();
        AppPrefs.setLoggedIn(false);
        SessionManager.getInstance().clear();
        LocalCache.clear();
        CacheStore.getInstance().clear();
    }

    /**
     * With a uri, the home screen is started directly and receives it as intent data. Without one,
     * LaunchRouter decides how home opens. The caller is finished in both cases.
     */
    public static void openHomeWithUri(Activity activity, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            LaunchRouter.getInstance().openHome(activity);
        }
        activity.finish();
    }

    /**
     * Sends the user back to home after a rejected token. error is the error text and
     * userInfoWiped tells home whether user info was already wiped.
     */
    public static void openHomeKickedOut(Context context, String error, boolean userInfoWiped) {
        Intent intent = new Intent(context, HomeMainFragmentActivity.class);
        // An existing home instance is reused with the screens above it removed, and a
        // non-Activity context may start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The home screen receives the kick-out flag, the error text and the wiped state under
        // these three keys, so the keys must match whatever reads them there.
        intent.putExtra("bad_token_kick_out", true);
        intent.putExtra("bad_token_kick_out_error", error);
        intent.putExtra("bad_token_kick_out_is_user_info_wiped", userInfoWiped);

        context.startActivity(intent);
    }

    /**
     * Reuses the given intent with all its extras, pointed at the home screen and marked
     * share_from_outer; a null intent is replaced by an empty one. sendItemToPerson and
     * sendItemToGroup call this when no home instance exists, so the chat extras they built reach
     * home instead of ChatActivity.
     */
    public static void openHomeWithShareIntent(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, HomeMainFragmentActivity.class);
        intent.putExtra("share_from_outer", true);
        activity.startActivity(intent);
    }

    /**
     * context is cast to Activity for the slide-in transition, so it must be an Activity;
     * showEmptyCompanyDialog calls this from its no-contacts branch.
     */
    public static void openRecommendFamousUsers(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendFamousUsersActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when ctx is not an Activity, which Android requires for
     * starts outside an Activity. The caller keeps running.
     */
    public static void startActivityOrNewTask(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Same as startActivityOrNewTask, but an Activity caller is finished right after the start; a
     * non-Activity context is left alone.
     */
    public static void startActivityFinishIfActivity(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
            activity.finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Extras variant of startActivityFinishIfActivity. A null bundle is skipped, and an Activity
     * caller is finished after the start. openLoginFragment and startLogin route through here.
     */
    public static void startActivityMaybeFinish(Context ctx, Class<?> cls, Bundle bundles) {
        Intent intent = new Intent(ctx, cls);
        if (bundles != null) {
            intent.putExtras(bundles);
        }
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
            activity.finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Unlike startActivityMaybeFinish, bundles is not checked for null here. A non-Activity ctx
     * gets no NEW_TASK flag, so such callers depend on the rule noted at startIntent.
     */
    public static void startActivityWithExtras(Context ctx, Class<?> cls, Bundle bundles) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtras(bundles);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * SINGLE_TOP makes Android hand the intent to an existing instance at the top of the task
     * through onNewIntent instead of stacking a second one.
     */
    public static void startActivitySingleTop(Context ctx, Class<?> cls, Bundle bundles) {
        Intent intent = new Intent(ctx, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundles);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * The value named resultCode is used as the request code, so the result comes back to
     * activity.onActivityResult under that number.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int resultCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Same as startActivityForResult, with bundles copied into the intent as extras first.
     */
    public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, Bundle bundles, int resultCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundles);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Opens the company list for the post-login flow: refresh on, not from the me page, login
     * marker set. CLEAR_TOP removes the screens above an existing instance. setFlags replaces any
     * flags set earlier, and the caller is finished. checkAndOpenMyCompany uses this when the user
     * has a company.
     */
    public static void openMyCompanyFromLogin(Activity activity) {
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        intent.putExtra("BUNDLE_COM_FROM_LOGIN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * When fromMe is set, a RefreshCompanyEvent is published before the screen opens. CLEAR_TOP is
     * always set, and finish decides whether the caller closes afterwards.
     */
    public static void openMyCompany(Activity activity, boolean needRefresh, boolean finish, boolean fromMe) {
        if (fromMe) {
            BackgroundTasks.getInstance().publish(new RefreshCompanyEvent());
        }
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", needRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", fromMe);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (finish)
            activity.finish();
    }

    /**
     * Unlike openMyCompany, this publishes no refresh event and sets no CLEAR_TOP. It passes
     * stipulateRightName under mefragment_right_name, and the result returns to activity under
     * requestCode.
     */
    public static void openMyCompanyForResult(Activity activity, boolean needRefresh, boolean finish, boolean fromMe, String stipulateRightName, int requestCode) {
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", needRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", fromMe);
        intent.putExtra("mefragment_right_name", stipulateRightName);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Forwards to openMyCompany with fromMe false, so no refresh event is published.
     */
    public static void openMyCompanyNoFinish(Activity activity, boolean needRefresh, boolean finish) {
        openMyCompany(activity, needRefresh, finish, false);
    }

    /**
     * Opens the company switcher with networkId and fromWhere 1. An Activity caller is finished
     * about 200 ms later on the main looper rather than right away, and the posted Runnable holds
     * a reference to it until then.
     */
    public static void openSwitchCompany(final Context context, String networkId) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", networkId);
        bundle.putInt("fromWhere", 1);
        startActivityWithExtras(context, SwitchCompanyActivity.class, bundle);
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200L);
        }
    }

    /**
     * Same as openSwitchCompany, plus the BUNDLE_COM_FROM_LOGIN flag and a slide-in transition.
     * The transition line casts context to Activity before the instanceof check below, so context
     * must be an Activity here.
     */
    public static void openSwitchCompanyFromLogin(final Context context, String networkId, boolean fromLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", networkId);
        bundle.putBoolean("BUNDLE_COM_FROM_LOGIN", fromLogin);
        bundle.putInt("fromWhere", 1);
        startActivityWithExtras(context, SwitchCompanyActivity.class, bundle);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200L);
        }
    }

    /**
     * Hands the uri to any app that handles ACTION_VIEW for it. Returns false for a null uri or
     * when the start throws, for example ActivityNotFoundException when nothing handles the
     * scheme; returns true once startActivity returns.
     */
    public static boolean openViewUri(Context context, String uri) {
        if (uri == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null contact does nothing. The three values reach the introduction screen through
     * startActivityWithExtras, so that helper's context rules apply.
     */
    public static void openCompanyIntroduce(Activity activity, CompanyContact contact, int fromType, String fromWhere) {
        if (contact == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_FROM_TYPE", fromType);
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        bundle.putSerializable("BUNDLE_COMPANYCONTACT", contact);
        startActivityWithExtras(activity, CompanyIntroduceActivity.class, bundle);
    }

    /**
     * A blank userId stops here. person is attached as the header extra only when it is non-null.
     */
    public static void openPublicInfo(Activity activity, final String userId, PersonDetail person) {
        if (StringUtils.isBlank(userId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PublicInfoActivity.class);
        intent.putExtra("userId", userId);
        if (person != null) {
            intent.putExtra("header", person);
        }
        activity.startActivity(intent);
    }

    /** The public account id (named name) opened for its manager: its info page in manager view. */
    public static void openPubAccountManage(Activity activity, String name, String id) {
        // The PersonDetail built here carries only id, name and the manager marker, so the info
        // page receives no other fields through the header.
        PersonDetail account = new PersonDetail();
        account.id = id;
        account.name = name;
        account.manager = 1;
        openPublicInfo(activity, id, account);
    }

    /**
     * Guard chain shared by the person-based profile openers: a null person, an empty id, an id
     * starting with XT- or EXT_, or a negative hasOpened all return without opening anything. For
     * example id "XT-1" stops at the prefix test, and hasOpened -1 stops at the last test. The
     * result returns under requestCode.
     */
    public static void openUserInfoForResultByDetail(Activity ctx, PersonDetail person, int requestCode) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * Same guards as openUserInfoForResultByDetail. The component is built from
     * fragment.getActivity(), and the result comes back to the fragment's onActivityResult under
     * requestCode.
     */
    public static void openUserInfoFragmentResult(Fragment fragment, PersonDetail person, int requestCode) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same guards as openUserInfo, and additionally passes isLinkSpaceGroup to the profile screen.
     */
    public static void openUserInfoLinked(Activity ctx, PersonDetail person, boolean isLinkSpaceGroup) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);

        ctx.startActivity(intent);
    }

    /**
     * Plain profile opener with the full guard chain; no result and no transition.
     */
    public static void openUserInfo(Activity ctx, PersonDetail person) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        ctx.startActivity(intent);
    }

    /**
     * Despite its name, this chain ends in openCustomerServiceChat, which opens ChatActivity for
     * the person rather than the profile page.
     */
    public static void openUserInfoDefault(Activity ctx, PersonDetail person) {
        openUserInfoWithTag(ctx, person, null);
    }

    /**
     * A non-empty eventData marks the chat as coming from customer service. A null or empty one
     * opens a plain chat, and no share objects are passed.
     */
    public static void openUserInfoWithTag(Activity ctx, PersonDetail person, String eventData) {
        openCustomerServiceChat(ctx, person, eventData, null);
    }

    /**
     * The id string is checked, not a person object. hasOpened is checked only when header is a
     * PersonDetail, so other header types pass straight through to the profile screen.
     */
    public static void openUserInfoWithHeader(Activity ctx, String userId, HeaderController.Header header) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) header;
            if (person.hasOpened < 0) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Opens the profile by id only, with no header, refusing the XT- and EXT_ prefixes as
     * elsewhere. The caller is finished about 200 ms later on the main looper.
     */
    public static void openUserInfoAndFinish(final Activity context, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                context.finish();
            }
        }, 200);
    }

    /**
     * Same fetch as the two-argument overload, with no per-person sign values.
     */
    public static boolean syncPersonsByIds(List<String> persons) {
        return syncPersonsByIds(persons, null);
    }

    /**
     * Fetches the ids as external persons and saves the result. It returns true when there is
     * nothing to fetch, or when the response is ok even if it holds no persons. It returns false
     * only for a response that is not ok. res is read right after NetworkExecutor.execute returns.
     */
    public static boolean syncPersonsByIds(List<String> persons, @Nullable Map<String, String> personSignMap) {
        if (persons == null) {
            return true;
        }
        if (persons.isEmpty()) {
            return true;
        }
        // new JSONArray(Collection) turns each id into one array element, so the request carries
        // text such as ["a","b"].
        JSONArray jsonArray = new JSONArray(persons);
        if (jsonArray.length() <= 0) {
            return true;
        }
        ExtPersonDetailRequest req = new ExtPersonDetailRequest();
        ExtPersonInfoResponse res = new ExtPersonInfoResponse();
        req.personIds = jsonArray.toString();
        NetworkExecutor.execute(req, res);
        if (res.isOk()) {
            List<PersonInfo> remoteDatas = res.persons;
            if (CollectionUtils.isNotEmpty(remoteDatas)) {
                List<PersonDetail> list = PersonInfoUtils.formatPersonDetails(remoteDatas, personSignMap);
                // Saved with the flag true, the same value syncPersons passes for groups whose id
                // has the required suffix and that use the external request.
                PersonDao.getInstance().save(list, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Chooses the request by group id. Ids that FlagChecks.endsWithRequiredSuffix accepts use the
     * external person request; all others use the internal one, and both responses are read
     * through PersonInfoResponse. Null entries in the result are skipped. Failures are silent:
     * nothing is saved and nothing reports back. group must not be null.
     */
    public static void syncPersons(Group group, final List<String> persons) {
        if (persons == null) {
            return;
        }
        if (persons.isEmpty()) {
            return;
        }
        JSONArray jsonArray = new JSONArray(persons);
        if (jsonArray.length() <= 0) {
            return;
        }
        NetRequest req;
        PersonInfoResponse res;
        if (FlagChecks.endsWithRequiredSuffix(group.groupId)) {
            req = new ExtPersonDetailRequest();
            res = new ExtPersonInfoResponse();
            ((ExtPersonDetailRequest) req).personIds = jsonArray.toString();
        } else {
            req = new PersonDetailRequest();
            res = new PersonInfoResponse();
            ((PersonDetailRequest) req).personIds = jsonArray.toString();
        }
        NetworkExecutor.execute(req, res);
        if (res.isOk()) {
            List<PersonInfo> remoteDatas = res.persons;
            if (remoteDatas != null && !remoteDatas.isEmpty()) {
                List<PersonDetail> list = new ArrayList<>();
                for (PersonInfo data : remoteDatas) {
                    if (data != null) {
                        list.add(data.parserToPerson(null));
                    }
                }
                // The same suffix test decides the save flag, so people fetched through the
                // external request are saved the way syncPersonsByIds saves them.
                PersonDao.getInstance().save(list, FlagChecks.endsWithRequiredSuffix(group.groupId));
            }
        }
    }

    /**
     * Fills in participant names missing from the local store. In the background it reads the
     * group's participants from the message store, collects the ids with an empty name, and
     * fetches them through syncPersons. Afterwards, for a groupType 1 group, it reads the first
     * participant from PersonDao and publishes PersonInactiveEvent when that person has a name but
     * is not active. Failures are ignored.
     */
    public static void updateGroupCache(Group group) {
        // Logged before the null check, so a null group still writes this line.
        Logger.info("yzj-im", "ActivityIntentTools, syncGroupPaticipant");
        if (group == null) {
            return;
        }
        AsyncExecutor.execute(group, new AsyncExecutor.AsyncCallback<Group>() {
            @Override
            public void doInBackground(Group data) throws AbsException {
                List<String> missingIds = new ArrayList<>();
                List<PersonDetail> persons = XTMessageDataHelper.queryParticipants(data.groupId);
                if (!persons.isEmpty()) {
                    for (PersonDetail person : persons) {
                        if (person != null && person.id != null && TextUtils.isEmpty(person.name)) {
                            missingIds.add(person.id);
                        }
                    }
                    Logger.info("yzj-im", "ActivityIntentTools, syncGroupPaticipant, missing ids = " + missingIds.size());
                    // Up to 50 ids go out in a single request; longer lists are split below.
                    if (missingIds.size() <= 50) {
                        syncPersons(data, missingIds);
                    } else {
                        // sync in batches of 50 ids
                        int end;
                        // end is clamped to the list size, so 120 missing ids produce requests for
                        // [0,50), [50,100) and [100,120).
                        for (int start = 0; start < missingIds.size(); start = end) {
                            end = start + 50;
                            syncPersons(data, missingIds.subList(start, end > missingIds.size() ? missingIds.size() : end));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Group data) {
                // Only groups of groupType 1 go on to the first-participant check.
                if (data.groupType == 1) {
                    List<String> paticipantIds = data.paticipantIds;
                    if (paticipantIds != null && paticipantIds.size() > 0) {
                        // Runs after doInBackground, so names saved by the sync above are already
                        // in PersonDao when this lookup runs.
                        PersonDetail person = PersonDao.getInstance().queryById(data.paticipantIds.get(0));
                        if (person != null && !person.isAcitived() && !TextUtils.isEmpty(person.name)) {
                            BackgroundTasks.getInstance().publish(new PersonInactiveEvent());
                        }
                    }
                }
            }

            @Override
            public void onFail(Group data, AbsException e) {
            }
        });
    }

    /**
     * Like syncPersons with the internal request, but returns the parsed list. It returns null for
     * null or empty input, a response that is not ok, or an empty result. Otherwise it returns the
     * persons with null entries dropped, after saving them with the flag false.
     */
    public static List<PersonDetail> fetchPersons(final List<String> persons) {
        if (persons == null) {
            return null;
        }
        if (persons.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray(persons);
        if (jsonArray.length() <= 0) {
            return null;
        }
        PersonDetailRequest req = new PersonDetailRequest();
        PersonInfoResponse res = new PersonInfoResponse();
        req.personIds = jsonArray.toString();
        NetworkExecutor.execute(req, res);
        if (res.isOk()) {
            List<PersonInfo> remoteDatas = res.persons;
            if (remoteDatas == null || remoteDatas.isEmpty()) {
                return null;
            }
            List<PersonDetail> list = new ArrayList<>();
            for (PersonInfo data : remoteDatas) {
                if (data != null) {
                    list.add(data.parserToPerson(null));
                }
            }
            PersonDao.getInstance().save(list, false);
            return list;
        }
        return null;
    }

    /**
     * Opens the profile by id after the empty and XT-/EXT_ checks; no header is passed, so the
     * profile screen starts with the id alone.
     */
    public static void openUserInfoById(Activity activity, final String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /** The profile page of userId opened by id alone, also for service accounts ("XT-"). */
    public static void openUserInfoSimple(Activity activity, String userId) {
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * By-id variant that returns a result under requestCode, with the same empty and prefix checks
     * as openUserInfoById.
     */
    public static void openUserInfoIdForResult(final Activity activity, final String userId, int requestCode) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * person must not be null: its id, name, phone and menu are read with no check. menu is cast
     * to Serializable, so a value that is not Serializable throws ClassCastException at the cast.
     * shareObjs is attached only when present.
     */
    public static void openCustomerServiceChat(Activity activity, PersonDetail person, String eventData, ArrayList<Object> shareObjs) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(eventData)) {
            intent.putExtra("intent_eventdata_from_customer_service", eventData);
            intent.putExtra("intent_is_from_customer_service", true);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("personDetail", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        intent.putExtra("menu", (Serializable) person.menu);
        if (shareObjs != null) {
            intent.putExtra("shareObject", shareObjs);
        }
        intent.setClass(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same checks as openUserInfoFragmentResult except that hasOpened is not tested; the component
     * comes from fragment.getContext().
     */
    public static void openUserInfoFragmentResultUnused(final Fragment fragment, PersonDetail person, int requestCode) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the extra that shows the profile's bottom operations. hasOpened is not tested here
     * either.
     */
    public static void openUserInfoWithBottomOps(final Fragment fragment, PersonDetail person, int requestCode) {
        if (person == null) {
            return;
        }
        if (StringUtils.isEmpty(person.id)) {
            return;
        }
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("intent_is_show_userinfo_bottom_operation", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Needs a non-blank msgId, and hides the soft keyboard first. openSource goes out under the
     * groupId key, toGroupId under userId and isCreate under IsSetName. The result returns under
     * request code 11.
     */
    public static void openImportantGroupSetting(ChatActivity ctx, String openSource, String toGroupId, boolean isCreate, String msgId) {
        if (StringUtils.isBlank(msgId)) {
            return;
        }
        ActivityUtils.hideSoftInput(ctx);

        Intent intent = new Intent();
        intent.setClass(ctx, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", openSource);
        intent.putExtra("userId", toGroupId);
        intent.putExtra("IsSetName", isCreate);
        ctx.startActivityForResult(intent, 11);
        ctx.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Thin wrapper; all arguments go unchanged to MobileSetCheckPointMapActivity.start.
     */
    public static void openCheckPointMap(Activity activity, Bundle startData, String title, List<SignPointInfo> recommend, int requestPIntent) {
        MobileSetCheckPointMapActivity.start(activity, startData, title, recommend, requestPIntent);
    }

    /**
     * Opens the chat for groupId with msgId and its send time attached. CLEAR_TOP removes the
     * screens above an existing chat instance in the task. No NEW_TASK flag is added.
     */
    public static void openChatToMessage(Context mContext, String groupId, String msgId, String originTime) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgSendTime", originTime);

        mContext.startActivity(intent);
    }

    /**
     * Chooses how to send to a group. A single sendItem wins. Otherwise a one-element list sends
     * that element alone, and a longer list is merged on the server and sent as one message. For
     * example, two selected messages go through sendMergedMessages with toUserId null. Nothing
     * happens when there is neither an item nor a non-empty list.
     */
    public static void sendForwardMessages(Activity ctx, SendMessageItem sendItem, Group group, List<SendMessageItem> sendItemList, String orgGroupId, String orgGroupName, int shareTitleType, boolean bJustChat) {
        if (sendItem == null && (sendItemList == null || sendItemList.size() <= 0)) {
            return;
        }
        if (sendItem != null) {
            sendItemToGroup(ctx, sendItem, group, bJustChat);
        } else if (sendItemList.size() == 1) {
            sendItemToGroup(ctx, sendItemList.get(0), group, bJustChat);
        } else {
            sendMergedMessages(ctx, sendItemList, group, orgGroupId, null, orgGroupName, shareTitleType);
        }
    }

    /**
     * Person counterpart of sendForwardMessages. Only null is checked here, so an empty list with
     * no sendItem goes on to sendMergedMessages.
     */
    public static void sendForwardToUser(Activity ctx, SendMessageItem sendItem, String toUserId,
                                         List<SendMessageItem> sendItemList, String orgGroupId, String orgGroupName,
                                         int shareTitleType, boolean bJustChat) {
        if (toUserId == null) {
            return;
        }
        if (sendItem == null && sendItemList == null) {
            return;
        }
        if (sendItem != null) {
            sendItemToPerson(ctx, sendItem, toUserId, bJustChat);
        } else if (sendItemList.size() == 1) {
            sendItemToPerson(ctx, sendItemList.get(0), toUserId, bJustChat);
        } else {
            sendMergedMessages(ctx, sendItemList, null, orgGroupId, toUserId, orgGroupName, shareTitleType);
        }
    }

    /**
     * Asks the server to merge the selected message ids of orgGroupId, then sends one merged
     * message: to toUserId when it is set, to group otherwise. The ids come from sendItemList in
     * its own order, while the preview text comes from the list that prepareList returns. A
     * response that is not ok, or a failure, ends with a toast of the response's error.
     */
    public static void sendMergedMessages(final Activity ctx, final List<SendMessageItem> sendItemList, final Group group,
                                          final String orgGroupId, final String toUserId, final String orgGroupName, final int shareTitleType) {
        final List<String> list = new ArrayList<>();
        final List<SendMessageItem> operationList = MessageLongClickMenu.prepareList(sendItemList);
        for (int i = 0; i < sendItemList.size(); i++) {
            list.add(sendItemList.get(i).msgId);
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            // One response object per call: the background step fills it, and the callbacks that
            // run after it read it.
            MergeMessageResponse resp = new MergeMessageResponse();

            @Override
            public void onSuccess(Object data) {
                // When ActivityUtils reports the caller finished, nothing more happens: no send
                // and no toast.
                if (ActivityUtils.isFinished(ctx)) {
                    return;
                }
                if (resp.isOk()) {
                    if (toUserId != null) {
                        // The merged item goes out with bJustChat false, so after a successful
                        // send the target chat opens and ctx finishes.
                        sendItemToPerson(ctx, buildMergeForwardItem(
                                group, orgGroupName, resp, operationList, shareTitleType), toUserId, false);
                    } else {
                        sendItemToGroup(ctx, buildMergeForwardItem(
                                group, orgGroupName, resp, operationList, shareTitleType), group, false);
                    }
                } else {
                    ToastUtils.show(ctx, resp.getError());
                }
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                MergeMessageRequest req = new MergeMessageRequest();
                req.groupId = orgGroupId;
                req.msgIds = list;
                NetworkExecutor.execute(req, resp);
            }

            @Override
            public void onFail(Object data, AbsException e) {
                ToastUtils.show(ctx, resp.getError());
            }
        });
    }

    /**
     * Builds the merged message: msgType 16, a fixed content string, and param JSON with mergeId,
     * a title and a text preview. shareTitleType 1 picks the title format that takes the group
     * name and the current user's name; any other value uses the format with the group name only.
     */
    private static SendMessageItem buildMergeForwardItem(
            Group group, String orgGroupName, MergeMessageResponse resp, List<SendMessageItem> operationList, int shareTitleType) {
        SendMessageItem sendItem = new SendMessageItem();
        if (group != null) {
            sendItem.groupId = group.groupId;
        }
        // Starts as the current user's id. sendItemToPerson replaces it with the real target in
        // its background step, and sendItemToGroup replaces it only for a group with exactly one
        // participant.
        sendItem.toUserId = Me.get().userId;
        sendItem.msgType = 16;
        sendItem.content = ResourceUtils.getString(R.string.ext_345);
        try {
            JSONObject obj = new JSONObject();
            obj.put("mergeId", resp.mergeId);
            if (shareTitleType == 1) {
                obj.put("title", String.format(ResourceUtils.getString(R.string.ext_346), orgGroupName, Me.get().name));
            } else {
                obj.put("title", String.format(ResourceUtils.getString(R.string.ext_348), orgGroupName));
            }
            // preview of at most the first three messages
            String content = "";
            // Builds at most three preview lines. With five messages only the first three appear,
            // each as name, colon and text with inner newlines removed. For example a message with
            // an empty name and text "a\nb" becomes the current user's name followed by ": ab" and
            // a newline.
            for (int i = 0; i < operationList.size() && i < 3; i++) {
                if (TextUtils.isEmpty(operationList.get(i).name)) {
                    // Writes the fallback name and the stripped text back into the items of
                    // operationList itself.
                    operationList.get(i).name = Me.get().name;
                }
                operationList.get(i).content = operationList.get(i).content.replace("\n", "");
                content += operationList.get(i).name + ": " + operationList.get(i).content + "\n";
            }
            obj.put("content", content);
            sendItem.param = obj.toString();
        } catch (JSONException e) {
        }
        // On a JSON error the item is still returned, with param left unset.
        return sendItem;
    }

    /**
     * Sends in two steps. dispatchShareItem takes over images and videos and returns false, which
     * ends this call. Every other item is sent here in the background. After a send, for an ok
     * response the chat with toUserId opens unless bJustChat, the caller returns RESULT_OK and
     * finishes, and two broadcasts go out. Any other response shows the send-failed toast.
     */
    private static void sendItemToPerson(final Activity ctx, final SendMessageItem sendItem, final String toUserId, final boolean bJustChat) {
        //第一步：本地文件上传
        if (!dispatchShareItem(ctx, sendItem, null, toUserId, bJustChat)) {
            return;
        }
        //第二步：文本消息，图片名片消息，语音等请求发送
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            SendMessageResponse resp = new SendMessageResponse();

            @Override
            public void onSuccess(Object data) {
                if (ActivityUtils.isFinished(ctx)) {
                    return;
                }
                SendMessageItemEvent event = new SendMessageItemEvent();
                event.setItem(sendItem);
                // Dispatched before the ok check, so listeners receive the item whether or not the
                // server accepted it.
                BackgroundTasks.dispatchEvent(event);
                if (resp.isOk()) {
                    if (!bJustChat) {
                        Intent intent = new Intent();
                        // Cache.loadPerson may return null; the header extra then holds null, and
                        // title, hasOpened and phone are left out.
                        PersonDetail person = Cache.loadPerson(toUserId);
                        intent.putExtra("groupId", resp.getGroupId());
                        intent.putExtra("userId", toUserId);
                        intent.putExtra("header", person);
                        if (person != null) {
                            intent.putExtra("title", person.name);
                            intent.putExtra("hasOpened", person.hasOpened);
                            intent.putExtra("defaultPhone", person.defaultPhone);
                        }
                        // Without a live home instance, the chat extras are routed through
                        // openHomeWithShareIntent instead of a direct ChatActivity start.
                        if (HomeMainFragmentActivity.getInstance() == null) {
                            ActivityIntentTools.openHomeWithShareIntent(ctx, intent);
                        } else {
                            intent.setClass(ctx, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(intent);
                        }
                    }
                    ctx.setResult(Activity.RESULT_OK);
                    ctx.finish();
                    // Receivers match these action strings exactly, so a change here must be made
                    // on the receiving side too.
                    MelvenixApplication.getAppContext().sendBroadcast(new Intent(
                            "please_finish_yourself"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent(
                            "finish_thirstIntent_to_personcontactivity"));
                } else {
                    String errMsg = ResourceUtils.getString(R.string.ext_351);
                    ToastUtils.show(ctx, errMsg);
                }
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                // Set in the background step, so toUserId replaces whatever the item carried,
                // including the current user's id that buildMergeForwardItem stores.
                sendItem.toUserId = toUserId;
                // msgType 3 sends the file named by the bundle's Voice entry, or localPath when
                // that entry is empty. msgType 4 sends localPath. Items without a group, user or
                // public id only show a tip and make no request. All other items go through
                // SendMessageRequest.
                if (sendItem.msgType == 3) {
                    String voicePath = sendItem.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(voicePath)) {
                        voicePath = sendItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(
                            sendItem, voicePath);
                    NetworkExecutor.execute(req, resp);
                } else if (sendItem.msgType == 4) {
                    SendFileMessageRequest req = new SendFileMessageRequest(
                            sendItem, sendItem.localPath);
                    NetworkExecutor.execute(req, resp);
                } else if (StringUtils.isBlank(sendItem.groupId)
                        && StringUtils.isBlank(sendItem.toUserId)
                        && StringUtils.isBlank(sendItem.publicId)) {
                    String errMsg = ResourceUtils.getString(R.string.ext_272);
                    TipUtils.show(EContactApplication.getInstance().getApplicationContext(), errMsg);
                } else {
                    SendMessageRequest req = new SendMessageRequest();
                    req.setItem(sendItem);
                    NetworkExecutor.execute(req, resp);
                }
                // The item is attached to resp on every branch, after the request when one was
                // made.
                resp.setItem(sendItem);
            }

            @Override
            public void onFail(Object data, AbsException e) {
                ToastUtils.show(ctx, ctx.getString(R.string.toast_49));
            }
        });
    }


    /**
     * Group counterpart of sendItemToPerson. argGroup must not be null, because its groupId and
     * participant list are read without checks. When the response is not ok, the toast switches to
     * the banned-group text if the group reports isGroupBanned.
     */
    public static void sendItemToGroup(final Activity ctx, final SendMessageItem sendItem, final Group argGroup, final boolean bJustChat) {
        //第一步：本地文件上传
        if (!dispatchShareItem(ctx, sendItem, argGroup, "", bJustChat)) {
            return;
        }
        //第二步:文本消息，图片名片消息，语音等请求发送
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            SendMessageResponse resp = new SendMessageResponse();

            @Override
            public void onSuccess(Object data) {
                if (ActivityUtils.isFinished(ctx)) {
                    return;
                }
                SendMessageItemEvent event = new SendMessageItemEvent();
                event.setItem(sendItem);
                BackgroundTasks.dispatchEvent(event);
                if (resp.isOk()) {
                    if (!bJustChat) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", argGroup.groupId);
                        intent.putExtra("header", argGroup);
                        intent.putExtra("title", argGroup.groupName);
                        // A group with exactly one participant also passes that participant's id
                        // as userId.
                        if (argGroup.paticipant.size() == 1) {
                            intent.putExtra("userId", argGroup.paticipant.get(0).id);
                        }
                        if (HomeMainFragmentActivity.getInstance() == null) {
                            ActivityIntentTools.openHomeWithShareIntent(ctx, intent);
                        } else {
                            intent.setClass(ctx, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(intent);
                        }
                    }
                    ctx.setResult(Activity.RESULT_OK);
                    ctx.finish();
                    MelvenixApplication.getAppContext().sendBroadcast(new Intent(
                            "please_finish_yourself"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent(
                            "finish_thirstIntent_to_personcontactivity"));
                } else {
                    String errMsg = ctx.getString(R.string.ext_351);
                    if (argGroup != null && argGroup.isGroupBanned()) {
                        errMsg = ctx.getString(R.string.ext_352);
                    }
                    ToastUtils.show(ctx, errMsg);
                }
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                // groupId always comes from argGroup and replaces the item's own. toUserId is set
                // only for a group with exactly one participant; otherwise the item keeps its
                // earlier value.
                sendItem.groupId = argGroup.groupId;
                if (argGroup.paticipant.size() == 1) {
                    sendItem.toUserId = argGroup.paticipant.get(0).id;
                }
                if (sendItem.msgType == 3) {
                    String voicePath = sendItem.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(voicePath)) {
                        voicePath = sendItem.localPath;
                    }
                    SendFileMessageRequest req = new SendFileMessageRequest(
                            sendItem, voicePath);
                    NetworkExecutor.execute(req, resp);
                } else if (sendItem.msgType == 4) {
                    SendFileMessageRequest req = new SendFileMessageRequest(
                            sendItem, sendItem.localPath);
                    NetworkExecutor.execute(req, resp);
                } else if (StringUtils.isBlank(sendItem.groupId)
                        && StringUtils.isBlank(sendItem.toUserId)
                        && StringUtils.isBlank(sendItem.publicId)) {
                    String errMsg = ResourceUtils.getString(R.string.ext_272);
                    TipUtils.show(EContactApplication.getInstance().getApplicationContext(), errMsg);
                } else {
                    SendMessageRequest req = new SendMessageRequest();
                    req.setItem(sendItem);
                    NetworkExecutor.execute(req, resp);
                }
                resp.setItem(sendItem);
            }

            @Override
            public void onFail(Object data, AbsException e) {
                ToastUtils.show(ctx, ctx.getString(R.string.toast_48));
            }
        });
    }


    /**
     * Returns false when it took over the send. That is every msgType 4 item, whose localPath
     * becomes a one-element file list, and every msgType 8 video whose filePath is non-null.
     * Everything else returns true and is sent by the caller as an ordinary message, including a
     * video with no file list.
     */
    private static boolean dispatchShareItem(final Activity ctx, final SendMessageItem sendItem, final Group orgGroup, final String orgUserId, final boolean bDoChat) {
        if (sendItem.msgType == 4) {
            //图片
            String filePath = sendItem.localPath;
            final List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            // The item's filePath is replaced by the new one-element list.
            sendItem.filePath = filePaths;
            sendSharedFiles(filePaths,
                    sendItem.publicId, sendItem.groupId, sendItem.toUserId, false, sendItem, ctx, orgGroup, orgUserId, bDoChat);
            return false;
        } else if (sendItem.msgType == 8 && sendItem.isVideo) {
            //视频
            List<String> filePaths = sendItem.filePath;
            if (filePaths != null) {
                sendSharedFiles(filePaths,
                        sendItem.publicId, sendItem.groupId, sendItem.toUserId, true, sendItem, ctx, orgGroup, orgUserId, bDoChat);
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads the local files, then sends one chat message per result. Video uploads go through
     * rxSendSharedVideo and yield at most one item; other uploads yield one item per uploaded
     * file. An item is sent only when at least one target id (group, user or public) is set.
     */
    private static void sendSharedFiles(final List<String> filePaths,
                                        final String publicId, final String groupId, final String toUserId,
                                        final boolean isVideo,
                                        final SendMessageItem sendItem,
                                        final Activity ctx,
                                        final Group orgGroup, final String orgUserId, final boolean bDoChat) {
        SendShareLocalFileRequest request =
                new SendShareLocalFileRequest(null, AppConfig.getValue("xuntong"));
        request.setFilePaths(filePaths);

        request.setBizType("xuntong");
        if (isVideo) {
            rxSendSharedVideo(request, publicId, groupId, toUserId, sendItem,
                    ctx, orgGroup, orgUserId, bDoChat)
                    .subscribe(new io.reactivex.functions.Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(List<SendMessageItem> sendMessageItems) throws Exception {
                            // For video the target test reads the original sendItem, not the built
                            // items; the built item copies those same ids in rxSendSharedVideo.
                            if (sendMessageItems != null && sendMessageItems.size() > 0
                                    && (!StringUtils.isBlank(sendItem.groupId)
                                    || !StringUtils.isBlank(sendItem.toUserId)
                                    || !StringUtils.isBlank(sendItem.publicId))) {
                                for (int i = 0; i < sendMessageItems.size(); i++) {
                                    sendItemToChat(sendMessageItems.get(i), ctx, orgGroup, orgUserId, bDoChat);
                                }
                            }
                        }
                    });
        } else {
            rxSendSharedFile(request, publicId, groupId, toUserId, sendItem, ctx, orgGroup,
                    orgUserId, bDoChat)
                    .subscribe(new io.reactivex.functions.Consumer<SendMessageItem>() {
                        @Override
                        public void accept(SendMessageItem sendMsgItem) throws Exception {
                            if (sendMsgItem == null) {
                                return;
                            }
                            if (!StringUtils.isBlank(sendMsgItem.groupId)
                                    || !StringUtils.isBlank(sendMsgItem.toUserId)
                                    || !StringUtils.isBlank(sendMsgItem.publicId)) {
                                sendItemToChat(sendMsgItem, ctx, orgGroup, orgUserId, bDoChat);
                            }
                        }
                    });
        }
    }

    /**
     * Sends one prepared item and reads resp right after NetworkExecutor.execute returns. Unless
     * the caller is finished, an ok response opens the chat when bDoChat is false and then
     * finishes ctx. With no orgGroup, the chat is for orgUserId and takes its group id from the
     * response; with a group, that group is used and isCreate is set. Unlike sendItemToPerson, it
     * sets no activity result and sends only one broadcast.
     */
    private static void sendItemToChat(final SendMessageItem sendItem, final Activity ctx, final
    Group orgGroup, final String orgUserId, final boolean bDoChat) {
        SendMessageRequest req = new SendMessageRequest();
        req.setItem(sendItem);
        SendMessageResponse resp = new SendMessageResponse();
        NetworkExecutor.execute(req, resp);
        resp.setItem(sendItem);
        // The finished check comes after the request, so the message is sent even when the caller
        // has already closed.
        if (ActivityUtils.isFinished(ctx)) {
            return;
        }
        if (resp.isOk()) {
            if (!bDoChat) {
                Intent intent = new Intent();
                intent.setClass(ctx, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (orgGroup == null) {
                    PersonDetail person = Cache.loadPerson(orgUserId);
                    intent.putExtra("groupId", resp.getGroupId());
                    intent.putExtra("userId", orgUserId);
                    intent.putExtra("header", person);
                    if (person != null) {
                        intent.putExtra("title", person.name);
                        intent.putExtra("hasOpened", person.hasOpened);
                        intent.putExtra("defaultPhone", person.defaultPhone);
                    }
                    ctx.startActivity(intent);
                } else {
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupId", orgGroup.groupId);
                    intent.putExtra("header", orgGroup);
                    intent.putExtra("title", orgGroup.groupName);
                    if (orgGroup.paticipant.size() == 1) {
                        intent.putExtra("userId", orgGroup.paticipant.get(0).id);
                    }
                    ctx.startActivity(intent);
                }
            }
            ctx.finish();
            MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
        } else {
            String errMsg = ctx.getString(R.string.ext_351);
            if (orgGroup != null && orgGroup.isGroupBanned()) {
                errMsg = ctx.getString(R.string.ext_352);
            }
            ToastUtils.show(ctx, errMsg);
        }
    }

    /**
     * Maps the upload response to a list of at most one video message. On success with at least
     * two file infos, the video file is copied into the video directory and a video item is built
     * with the cover's file id and the target ids. On a failed or null response, the original item
     * gets the target ids and is sent as it is through sendItemToChat, and an empty list is
     * emitted.
     */
    private static io.reactivex.Observable<List<SendMessageItem>> rxSendSharedVideo(
            final SendShareLocalFileRequest shareFileRequest,
            final String publicId, final String groupId, final String toUserId,
            final SendMessageItem sendItem,
            final Activity ctx, final Group orgGroup, final String orgUserId, final boolean bDoChat) {
        return NetManager.getInstance()
                .rxRequest(shareFileRequest)
                .flatMap(new Function<Response, io.reactivex.ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public io.reactivex.ObservableSource<List<SendMessageItem>> apply(Response networkResponse)
                            throws Exception {
                        List<SendMessageItem> sendMsgItemList = new ArrayList<>();
                        if (networkResponse != null && networkResponse.isSuccess()) {
                            List<KdFileInfo> kdFileInfos =
                                    (List<KdFileInfo>) networkResponse.getResult();
                            // Fewer than two file infos leave the list empty, so nothing is sent
                            // for this upload.
                            if (kdFileInfos.size() > 1) {
                                KdFileInfo kdFileInfo = kdFileInfos.get(1);
                                String videoSavePath = FilePathUtils.getVideoDir();
                                // Copies from the file directory, found by the uploaded file name,
                                // to the save path derived for that file info.
                                FileNameHelper.copy(FilePathUtils.getFileDir() + kdFileInfo.getFileName(),
                                        FilePathUtils.getSavePath(BuildFlags.getContext(), videoSavePath, kdFileInfo));
                                //缩略图放到头部，文件信息放到尾部
                                String coverImageFileId =
                                        kdFileInfos.get(0).getFileId();
                                SendMessageItem videoSendMsgItem = SendMessageItem.fromVideoForShare(
                                        kdFileInfos.get(1), coverImageFileId, 3,
                                        sendItem);
                                videoSendMsgItem.publicId = publicId;
                                videoSendMsgItem.groupId = groupId;
                                videoSendMsgItem.toUserId = toUserId;
                                sendMsgItemList.add(videoSendMsgItem);
                            }
                        } else {
                            SendMessageResponse resp = new SendMessageResponse();
                            // The target ids are written onto the original item before
                            // sendItemToChat sends it as a plain message.
                            sendItem.publicId = publicId;
                            sendItem.groupId = groupId;
                            sendItem.toUserId = toUserId;
                            resp.setItem(sendItem);
                            resp.setGroupId(groupId);
                            resp.setItem(sendItem);
                            sendItemToChat(sendItem, ctx, orgGroup, orgUserId, bDoChat);
                        }
                        // fromArray with a one-element array emits the whole list as a single
                        // value, so the subscriber receives one List, which may be empty.
                        return io.reactivex.Observable.fromArray(new List[]{sendMsgItemList});
                    }
                });
    }

    /**
     * Emits one item per uploaded file through fromIterable. On a failed or null response, the
     * original item gets the target ids and is sent directly, and nothing is emitted.
     */
    public static io.reactivex.Observable<SendMessageItem> rxSendSharedFile(
            final SendShareLocalFileRequest shareFileRequest,
            final String publicId, final String groupId, final String toUserId,
            final SendMessageItem sendItem,
            final Activity ctx, final Group orgGroup, final String orgUserId, final boolean bDoChat) {

        return NetManager.getInstance()
                .rxRequest(shareFileRequest)
                .flatMap(new Function<Response, io.reactivex.ObservableSource<SendMessageItem>>() {
                    @Override
                    public io.reactivex.ObservableSource<SendMessageItem> apply(Response networkResponse)
                            throws Exception {
                        List<SendMessageItem> sendMsgItemList = new ArrayList<>();
                        if (networkResponse != null && networkResponse.isSuccess()) {
                            List<KdFileInfo> kdFileInfos =
                                    (List<KdFileInfo>) networkResponse.getResult();
                            // buildFileShareItems returns null only when the result list itself is
                            // null.
                            sendMsgItemList = buildFileShareItems(kdFileInfos, publicId, groupId, toUserId, sendItem);
                        } else {
                            SendMessageResponse resp = new SendMessageResponse();
                            sendItem.publicId = publicId;
                            sendItem.groupId = groupId;
                            sendItem.toUserId = toUserId;
                            resp.setItem(sendItem);
                            resp.setGroupId(groupId);
                            resp.setItem(sendItem);
                            sendItemToChat(sendItem, ctx, orgGroup, orgUserId, bDoChat);
                        }
                        return io.reactivex.Observable
                                .fromIterable(sendMsgItemList);
                    }
                });
    }

    /**
     * Builds one share item per file info, each carrying the same target ids. Null input gives
     * null, and an empty list gives an empty list.
     */
    public static List<SendMessageItem> buildFileShareItems(
            List<KdFileInfo> kdFileInfos,
            String publicId, String groupId, String toUserId,
            SendMessageItem sendItem) {

        if (kdFileInfos == null) {
            return null;
        }
        List<SendMessageItem> sendItems = new ArrayList<>();
        SendMessageItem fileMessageItem;
        for (int i = 0; i < kdFileInfos.size(); i++) {
            fileMessageItem = SendMessageItem.fromFileForShare(
                    kdFileInfos.get(i), sendItem);
            fileMessageItem.publicId = publicId;
            fileMessageItem.groupId = groupId;
            fileMessageItem.toUserId = toUserId;
            sendItems.add(fileMessageItem);
        }
        return sendItems;
    }

    /**
     * Opens the new-message screen with only ShowType set.
     */
    public static void openNewMsgWithType(Activity ctx, int newType) {
        Bundle bundles = new Bundle();
        bundles.putInt("ShowType", newType);
        ActivityIntentTools.startActivityWithExtras(ctx, NewMsgActivity.class, bundles);
    }

    /**
     * personId goes out under the networkId key, and groupName under GroupName.
     */
    public static void openNewMessageScreen(Activity ctx, int newType, String groupName, String personId) {
        Bundle bundles = new Bundle();
        bundles.putInt("ShowType", newType);
        bundles.putString("GroupName", groupName);
        bundles.putString("networkId", personId);
        ActivityIntentTools.startActivityWithExtras(ctx, NewMsgActivity.class, bundles);
    }

    /**
     * When fromUserId is empty, the first participant's id is used; if the group has no
     * participants, they are first loaded from the message store. That id is sent as PublicId with
     * ShowType 3. group is read before the null check further down, so it must not be null when
     * fromUserId is empty.
     */
    public static void openNewMsgForGroup(Context context, Group group, String fromUserId) {
        if (HighlightUtils.isEmpty(fromUserId)) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                // The loaded participants are stored back on the group object, so the caller's
                // Group changes.
                group.paticipant = XTMessageDataHelper.queryParticipants(group.groupId);
                if (group.paticipant != null && group.paticipant.size() > 0) {
                    fromUserId = group.paticipant.get(0).id;
                }
            } else {
                fromUserId = group.paticipant.get(0).id;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", fromUserId);
        if (group != null) {
            bundle.putSerializable("CurrentGroup", group);
            bundle.putString("GroupName", group.groupName);
        }
        ActivityIntentTools.startActivityWithExtras(context, NewMsgActivity.class, bundle);
    }

    /**
     * Builds a Group with only a name and no groupId, so a participant lookup in
     * openNewMsgForGroup runs without a group id.
     */
    public static void openNewMsgForGroupName(Context context, String groupName, String personId) {
        Group newGroup = new Group();
        newGroup.groupName = groupName;
        openNewMsgForGroup(context, newGroup, personId);
    }

    /**
     * The int named singleMsg is passed on as shareTitleType, with the forward-warning flag false.
     */
    public static void forwardSingleMessage(Context ctx, RecMessageItem recMessageItem, int singleMsg, Group group) {
        forwardRecordMessage(ctx, recMessageItem, singleMsg, group, false);
    }

    /**
     * A null message does nothing; everything else is handed to SharedUtil.shareMessage with no
     * extra argument.
     */
    public static void shareRecordItem(Activity ctx, RecMessageItem msg, int shareTitleType, Group argGroup) {
        if (msg == null) {
            return;
        }
        SharedUtil.shareMessage(ctx, msg, null, shareTitleType, argGroup);
    }

    /**
     * Builds the outgoing item from a received message and opens the forwarding picker with it.
     * msgType 6 uses fromNewsForShare with the source group name (empty when there is no group);
     * other types use fromRecMsgForShare. If the result has msgType 4, the method returns without
     * opening the picker, showing a toast when the image is not loaded yet.
     */
    public static void forwardRecordMessage(Context ctx, RecMessageItem msg, int shareTitleType, Group argGroup, boolean bExtFriend) {
        if (msg == null) {
            return;
        }
        SendMessageItem sendItem;
        if (msg.msgType == 6) {
            String orgGroupName = argGroup != null ? argGroup.groupName : "";

            sendItem = SendMessageItem.fromNewsForShare(orgGroupName, msg, shareTitleType, argGroup);
            Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", bExtFriend);

            if (argGroup != null) {
                intent.putExtra("shareMergeMsgGroupId", argGroup.groupId);
            }
            // canForwardMessage decides whether external friends can be picked.
            // attachForwardRobotInfo below can put false under the same key, and that later value
            // replaces this one.
            intent.putExtra("intent_extra_extfriend", canForwardMessage(msg, argGroup));

            attachForwardRobotInfo(ctx, sendItem, argGroup, msg, intent);

            // Added after attachForwardRobotInfo, so the item already holds the forward fields in
            // param.
            intent.putExtra("ShareMsg", sendItem);
            ctx.startActivity(intent);

            if (argGroup != null && argGroup.isPublicAccount()) {
                if (!TextUtils.isEmpty(sendItem.param)) {
                    try {
                        JSONObject obj = new JSONObject(sendItem.param);
                        obj.optString("webpageUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            sendItem = SendMessageItem.fromRecMsgForShare(msg, shareTitleType);
            if (sendItem.msgType == 4) {
                String imgUrl = SendMessageItem.getMsgImageUrl(msg);
                if (!ImageLoader.isLoaded(imgUrl)) {
                    ToastUtils.show(ctx, ctx.getString(R.string.toast_46));
                }
                return;
            }
            Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
            intent.putExtra("grouplist", "create");
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("ActionType", 1);
            intent.putExtra("is_show_forward_warning", bExtFriend);

            if (argGroup != null) {
                intent.putExtra("shareMergeMsgGroupId", argGroup.groupId);
            }
            intent.putExtra("intent_extra_extfriend", canForwardMessage(msg, argGroup));

            attachForwardRobotInfo(ctx, sendItem, argGroup, msg, intent);

            intent.putExtra("ShareMsg", sendItem);
            ctx.startActivity(intent);

            if (argGroup != null && argGroup.isPublicAccount()) {
                if (!TextUtils.isEmpty(sendItem.param)) {
                    try {
                        JSONObject obj = new JSONObject(sendItem.param);
                        obj.optString("webpageUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A single message goes through forwardSingleMessage, except msgType 3, which is refused with
     * a toast. Several messages become minimal send items (content, type, ids, sender name, time,
     * forwardType) for a merged forward in the picker. argGroup must not be null, because its
     * name, id and type are read without checks.
     */
    public static void forwardRecordMessages(Context ctx, List<RecMessageItem> longClickMsgs, Group argGroup, int shareTitleType) {
        if (longClickMsgs == null || longClickMsgs.size() <= 0) {
            return;
        }
        if (longClickMsgs.size() == 1) {
            if (longClickMsgs.get(0).msgType == 3) {
                ToastUtils.show(ctx, ctx.getString(R.string.single_voice_msg_cannot_forward));
                return;
            }
            forwardSingleMessage(ctx, longClickMsgs.get(0), shareTitleType, argGroup);
            return;
        }
        Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        List<SendMessageItem> shareMergeMsgs = new ArrayList<>();
        SendMessageItem sendItem;
        boolean bExt = true;
        for (int i = 0; i < longClickMsgs.size(); i++) {
            sendItem = new SendMessageItem();
            RecMessageItem msg = longClickMsgs.get(i);
            sendItem.content = msg.content;
            sendItem.msgType = msg.msgType;
            sendItem.msgId = msg.msgId;
            sendItem.groupId = msg.groupId;
            sendItem.name = msg.nickname;
            sendItem.sendTime = msg.sendTime;
            sendItem.forwardType = shareTitleType;
            shareMergeMsgs.add(sendItem);
            // Once one message is refused, bExt stays false; with three messages where the second
            // is refused, the third is not checked and the extra is false.
            if (bExt) {
                bExt = canForwardMessage(msg, argGroup);
            }
        }
        intent.putExtra("intent_extra_extfriend", bExt);
        intent.putExtra("ShareMergeMsgs", (Serializable) shareMergeMsgs);
        intent.putExtra("ShareMergeMsgGroupName", argGroup.groupName);
        intent.putExtra("shareMergeMsgGroupId", argGroup.groupId);
        intent.putExtra("shareMergeMsgGroupType", argGroup.groupType);
        intent.putExtra("ActionType", 1);
        // Only the value 100 turns the multi-forwarding option off; other values leave the extra
        // unset.
        if (shareTitleType == 100) {
            intent.putExtra("is_show_multi_forwarding", false);
        }
        ctx.startActivity(intent);
    }

    /**
     * Sends straight to a known group without the picker. A single message is refused for msgType
     * 3, built as news for msgType 6, and dropped with an optional toast when it becomes msgType
     * 4. Any other single message gets forward info and is sent. Several messages are sent as a
     * merged message. group.groupType is passed as shareTitleType, and ctx is cast to Activity, so
     * it must be one.
     */
    public static void forwardMessagesToGroup(Context ctx, List<RecMessageItem> msgs, int shareTitleType, Group group) {
        if (ctx != null && msgs != null && msgs.size() > 0 && group != null) {
            if (msgs.size() == 1) {
                if (msgs.get(0).msgType == 3) {
                    ToastUtils.show(ctx, ctx.getString(R.string.single_voice_msg_cannot_forward));
                    return;
                }
                RecMessageItem msg = msgs.get(0);
                SendMessageItem sendItem;
                if (msg.msgType == 6) {
                    sendItem = SendMessageItem.fromNewsForShare(group.groupName, msg, shareTitleType, group);
                } else {
                    sendItem = SendMessageItem.fromRecMsgForShare(msg, shareTitleType);
                    if (sendItem.msgType == 4) {
                        if (!ImageLoader.isLoaded(SendMessageItem.getMsgImageUrl(msg))) {
                            ToastUtils.show(ctx, ctx.getString(R.string.toast_47));
                        }
                        return;
                    }
                }
                // With a null intent, only the item's fields and param JSON change; no picker
                // flags are touched.
                attachForwardRobotInfo(ctx, sendItem, group, msg, null);
                sendForwardMessages((Activity) ctx, sendItem, group, null, group.groupId, group.groupName, group.groupType, false);
                return;
            }
            List<SendMessageItem> sendItems = new ArrayList<>();
            for (int i = 0; i < msgs.size(); i++) {
                SendMessageItem sendItem = new SendMessageItem();
                RecMessageItem msg = msgs.get(i);
                sendItem.content = msg.content;
                sendItem.msgType = msg.msgType;
                sendItem.msgId = msg.msgId;
                sendItem.name = msg.nickname;
                sendItem.sendTime = msg.sendTime;
                sendItems.add(sendItem);
            }
            sendForwardMessages((Activity) ctx, null, group, sendItems, group.groupId, group.groupName, group.groupType, false);
        }
    }

    /**
     * Builds the multi-forward contact picker with forwardIntent wrapped inside. In a company
     * space it is started here with CLEAR_TOP. In a personal space it is not started; it is only
     * marked intent_is_confirm_to_end and returned for the caller to start. A null context gives
     * null.
     */
    public static Intent openForwardContactSelect(Context context, Intent forwardIntent) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra("forward_multi_send", true);
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("multi_forward_and_finish", true);
        if (!UserPrefs.isPersonalSpace()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            intent.putExtra("intent_is_confirm_to_end", true);
        }
        return intent;
    }

    /**
     * Starts as true and can turn false only for a non-null, non-external group. That happens for
     * msgType 7 whose paramJson has customStyle 3 and an extUserId without "ext", and for msgType
     * 25 cards that are temporary or have a forward control other than 0. For example
     * {customStyle:3, extUserId:"u1"} in an internal group gives false. Unparseable JSON keeps
     * true.
     */
    public static boolean canForwardMessage(RecMessageItem msg, Group group) {
        boolean canForward = true;
        if (group != null && !group.isExtGroup()) {
            if (!TextUtils.isEmpty(msg.paramJson)) {
                if (msg.msgType == 7) {
                    try {
                        JSONObject json = new JSONObject(msg.paramJson);
                        int customStyle = json.optInt("customStyle");
                        String extUserId = json.optString("extUserId");
                        // optString returns an empty string for a missing key, and that does not
                        // contain "ext", so customStyle 3 with no extUserId is refused.
                        if (customStyle == 3 && !(extUserId.contains("ext"))) {
                            canForward = false;
                        }
                    } catch (JSONException e) {
                    }
                }

            }
            if (msg.msgType == 25) {
                InteractiveCardMsgEntity interactiveCardMsgEntity;
                if (msg instanceof InteractiveCardMsgEntity) {
                    interactiveCardMsgEntity = (InteractiveCardMsgEntity) msg;
                } else {
                    // Messages that are not already card entities are wrapped, so the card fields
                    // can be read.
                    interactiveCardMsgEntity = new InteractiveCardMsgEntity(msg);
                }
                if (interactiveCardMsgEntity.isTmpMsg() || interactiveCardMsgEntity.getForwardControl() != 0) {
                    canForward = false;
                }
            }
        }
        return canForward;
    }

    public static void attachForwardRobotInfo(Context ctx, SendMessageItem sendItem, Group group, RecMessageItem msg, @Nullable Intent intent) {
        boolean isTextMsg = sendItem.msgType == 2 || sendItem.msgType == 21 || sendItem.msgType == 23;
        // Applies only to msgType 2, 21 or 23 with non-empty text, in a normal chat or robot
        // public group with a group id. One fixed group id is excluded by substring match. A
        // message without a stored forward person gets the original sender's name, group, time and
        // id written into the item. A message that already has one only gets the robot check on
        // it.
        if (isTextMsg && !TextUtils.isEmpty(msg.content) && group != null && (group.isChatNormal() || group.isRobotPublicGroup()) && !TextUtils.isEmpty(group.groupId)
                && !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
            TextMsgEntity textMsgEntity = new TextMsgEntity(msg);
            if (TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {

                String forwardPersonName = null;
                String forwardPersonId = null;
                if (ExcludedDataKeys.isRobot(msg.fromUserId) && !"BOT-11000".equals(msg.fromUserId)) {
                    RobotCtoModel model = RobotDao.query(group.groupId, msg.fromUserId);
                    if (model != null) {
                        forwardPersonName = model.robotName;
                    }
                    if (model != null) {
                        forwardPersonId = model.getRobotId();
                    }
                    if (intent != null) {
                        if (model != null) {
                            if (model.type == 0 || model.type == 1) {
                                intent.putExtra("intent_extra_extfriend", false);
                            }
                        } else {
                            intent.putExtra("intent_extra_extfriend", false);
                        }
                    }
                } else {
                    PersonDetail person = Cache.loadPerson(msg.fromUserId);
                    if (person != null) {
                        forwardPersonName = person.name;
                    }
                    if (person != null) {
                        forwardPersonId = person.id;
                    }
                }
                if (!TextUtils.isEmpty(forwardPersonName)) {
                    String forwardGroupName = group.groupName;
                    if (group.groupType == 1) {
                        // For groupType 1, the group name is replaced by a formatted label built
                        // from the group name and the current user's name.
                        forwardGroupName = String.format(ctx.getString(R.string.forward_from_single_chat), group.groupName, Me.get().name);
                    }
                    sendItem.forwardPersonName = forwardPersonName;
                    sendItem.forwardGroupName = forwardGroupName;
                    sendItem.forwardSendTime = msg.sendTime;
                    // When parse returns -1, the timestamp key is left out of the JSON below.
                    long timestamp = TimeUtils.parse(sendItem.forwardSendTime);

                    JSONObject obj = null;
                    if (!TextUtils.isEmpty(sendItem.param)) {
                        try {
                            obj = new JSONObject(sendItem.param);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // param is rebuilt from scratch: only desc, isAI and aiResult carry over from
                    // the old JSON, and every other old key is dropped.
                    JSONObject oldObj = obj;
                    obj = new JSONObject();
                    // keep the original description fields
                    if (oldObj != null) {
                        // When desc is missing, putting a null value leaves the key out of the new
                        // object.
                        JSONArray array = oldObj.optJSONArray("desc");
                        boolean isAI = oldObj.optBoolean("isAI");
                        String aiResult = oldObj.optString("aiResult");
                        try {
                            obj.put("desc", array);
                            obj.put("isAI", isAI);
                            obj.put("aiResult", aiResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        obj.put("forwardPersonName", sendItem.forwardPersonName);
                        obj.put("forwardGroupName", sendItem.forwardGroupName);
                        obj.put("forwardSendTime", sendItem.forwardSendTime);
                        if (timestamp != -1) {
                            obj.put("forwardSendTimestamp", timestamp);
                        }
                        // A null forwardPersonId, for example when neither RobotDao nor the cache
                        // knows the sender, leaves this key out.
                        obj.put("forwardPersonId", forwardPersonId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendItem.param = obj.toString();
                }
            } else if (intent != null && ExcludedDataKeys.isRobot(textMsgEntity.forwardPersonId)) {
                // Already-forwarded robot messages only switch external-friend picking off when
                // the robot's type is 0 or 1; the item itself is not changed.
                RobotCtoModel model = RobotDao.query(group.groupId, textMsgEntity.forwardPersonId);
                if (model != null) {
                    if (model.type == 0 || model.type == 1) {
                        intent.putExtra("intent_extra_extfriend", false);
                    }
                }
            }
        }
    }

    /**
     * Opens a chat with toUser and the showMenu extra set; no header is passed, so the chat starts
     * with the id alone.
     */
    public static void openChatWithMenu(Activity activity, String toUser) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("userId", toUser);
        intent.putExtra("showMenu", true);

        activity.startActivity(intent);
    }

    /**
     * Starts two independent tasks. A background one waits 500 ms and then clears the group's
     * unread count. An Rx one loads the group from Cache and opens its chat only when the group
     * exists. Neither waits for the other, so the chat can open before unread is cleared, and a
     * group missing from Cache opens nothing.
     */
    public static void openGroupChatSynced(final Activity activity, final String groupId) {
        if (groupId == null) {
            return;
        }
        AsyncExecutor.execute(groupId, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String groupId) throws AbsException {
                SystemClock.sleep(500);
                XTMessageDataHelper helper = new XTMessageDataHelper(activity, 0, null);
                helper.clearUnread(groupId);
            }

            @Override
            public void onFail(String groupId, AbsException e) {

            }

            @Override
            public void onSuccess(String groupId) {

            }
        });

        RxUtils.subscribe(new io.reactivex.ObservableOnSubscribe<Boolean>() {
                              @Override
                              public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {

                                  Group group = Cache.loadGroup(groupId);
                                  emitter.onNext(group != null);
                                  emitter.onComplete();
                              }
                          }
                , new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean exist) throws Exception {
                        if (!exist) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("groupId", groupId);

                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * Clears unread in the background after a 500 ms pause, only when a helper is given and the
     * group has unread messages. When groupId is set, the intent also carries the header, the
     * title and openSource as publicId, with the input shown if openSource is non-empty. A
     * non-empty openSource also becomes userId; otherwise a public account group with exactly one
     * participant uses that participant. toGroupId goes out as isCreate.
     */
    public static void openGroupChatAfterCreate(final Activity activity, final Group group, final XTMessageDataHelper dataHelper,
                                                String openSource, boolean toGroupId) {
        if (group == null) {
            return;
        }
        if (dataHelper != null && group.unreadCount > 0) {
            AsyncExecutor.execute(group.groupId, new AsyncExecutor.AsyncCallback<String>() {
                @Override
                public void doInBackground(String groupId) throws AbsException {
                    SystemClock.sleep(500);
                    dataHelper.clearUnread(groupId);
                }

                @Override
                public void onFail(String groupId, AbsException e) {

                }

                @Override
                public void onSuccess(String groupId) {

                }
            });
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);

        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(openSource)) {
                intent.putExtra("extra_show_input", true);
            }
            intent.putExtra("publicId", openSource);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }

        if (!HighlightUtils.isEmpty(openSource)) {
            intent.putExtra("userId", openSource);
            String headerUrl = group.headerUrl;
            if (headerUrl != null) {
                intent.putExtra("publicUserAvatar", headerUrl);
            }
        } else if (group.isPublicAccount()) {
            // Participants are loaded from the message store only when the group has none, and the
            // loaded list is stored back on the group.
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper.queryParticipants(group.groupId);
                if (group.paticipant != null && group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
        }

        intent.putExtra("isCreate", toGroupId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Same intent as openGroupChatAfterCreate, but unread is cleared without the pause and
     * openFrom changes the result. openFrom 3 drops CLEAR_TOP and marks a manager chat, and
     * openFrom 1 shows the menu. Public account groups also show the menu whatever openFrom is.
     */
    public static void openGroupChat(final Activity activity, final Group group, final XTMessageDataHelper dataHelper,
                                     String openSource, int openFrom) {
        if (group == null) {
            return;
        }
        if (dataHelper != null && group.unreadCount > 0) {
            AsyncExecutor.execute(group.groupId, new AsyncExecutor.AsyncCallback<String>() {
                @Override
                public void doInBackground(String groupId) throws AbsException {
                    dataHelper.clearUnread(groupId);
                }

                @Override
                public void onFail(String groupId, AbsException e) {

                }

                @Override
                public void onSuccess(String groupId) {

                }
            });
        }
        Intent intent = new Intent();
        // openFrom 3 is the only case started without CLEAR_TOP, so any earlier chat instance
        // stays in the stack.
        if (openFrom != 3) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setClass(activity, ChatActivity.class);

        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(openSource)) {
                intent.putExtra("extra_show_input", true);
            }
            intent.putExtra("publicId", openSource);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }

        if (!HighlightUtils.isEmpty(openSource)) {
            intent.putExtra("userId", openSource);
            String headerUrl = group.headerUrl;
            if (headerUrl != null) {
                intent.putExtra("publicUserAvatar", headerUrl);
            }
        } else if (group.isPublicAccount()) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper.queryParticipants(group.groupId);
                if (group.paticipant != null && group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            intent.putExtra("showMenu", true);
        }

        if (openFrom == 3) {
            intent.putExtra("isManagerChat", true);
        } else if (openFrom == 1) {
            intent.putExtra("showMenu", true);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Changes the caller's own intent (userId reset to empty, groupId set, class replaced), so
     * getIntent() on the caller shows these edits afterwards. Request code 1 with a fade
     * transition. group and its participant list must not be null.
     */
    public static void openShareChoiceDialog(Activity activity, Group group) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        intent.putExtra("userId", "");
        intent.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Only the first contact is used. A null contact or an empty extId returns. When personInfo is
     * present, it is parsed into a PersonDetail seeded with its id. Any exception is swallowed.
     */
    public static void openFirstContactChat(Context context, List<ExtPersonContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        try {
            ExtPersonContact contact = contacts.get(0);
            if (contact == null) return;
            if (TextUtils.isEmpty(contact.extId)) return;
            if (contact.personInfo != null) {
                PersonDetail personDetail = new PersonDetail();
                personDetail.id = contact.personInfo.id;
                personDetail = contact.personInfo.parserToPerson(personDetail);
                openChatWithPerson(context, contact.extId, personDetail);
            } else {
                openChatWithPerson(context, contact.extId, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * personDetail may be null, and the chat then gets only the id. No NEW_TASK flag is added,
     * which Android needs for starts from a non-Activity context.
     */
    public static void openChatWithPerson(Context context, String id, PersonDetail personDetail) {
        Intent intent = new Intent();
        intent.putExtra("userId", id);
        if (personDetail != null) {
            intent.putExtra("header", personDetail);
            intent.putExtra("title", personDetail.name);
            intent.putExtra("defaultPhone", personDetail.defaultPhone);
        }
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * The broadcast carries only the action string, with no extras, so receivers must match it
     * exactly.
     */
    public static void sendRecentContactsBroadcast(Context ctx) {
        ctx.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
    }

    /**
     * Compares timestamps as strings. The sync runs when there is no local time, or when timestamp
     * sorts after the local one. The comparison is lexical, so "1700" syncs against "1600" but
     * "900" also sorts after "1000". timestamp must not be null once a local value exists, and the
     * stored time is not updated here.
     */
    public static void updatePublicAccount(String timestamp, String userId) {
        //同步公共号列表数据
        String localTimestamp = UserPrefs.getPublicAccoutLastUpdateTime();
        if (HighlightUtils.isEmpty(localTimestamp)) {
            //本地第一次更新
            DataSyncManager.getInstance().syncPublicAccounts(timestamp, userId);
        } else if (timestamp.compareTo(localTimestamp) > 0) {
            DataSyncManager.getInstance().syncPublicAccounts(timestamp, userId);
        }
    }

    /**
     * Stores result and posts ColleagueUnreadEvent on the first run (stored time <= 0) or when
     * unreadTimestamp is newer. The stored time is then set to unreadTimestamp in every case. For
     * example, stored 100 and a new value of 90 keep the old count, but the stored time becomes
     * 90.
     */
    public static void updateColleagueUnread(long unreadTimestamp, int result) {
        long localTimestamp = TeamPrefs.getLong("colleague_unread_update_time");
        if (localTimestamp <= 0) {
            //本地第一次更新
            TeamPrefs.setInt("colleague_unread_count", result);
            BackgroundTasks.postEvent(new ColleagueUnreadEvent());
        } else if (unreadTimestamp > localTimestamp) {
            //服务器时间最新，同步数据
            TeamPrefs.setInt("colleague_unread_count", result);
            BackgroundTasks.postEvent(new ColleagueUnreadEvent());
        }
        TeamPrefs.setLong("colleague_unread_update_time", unreadTimestamp);
    }

    /**
     * Same rule without a stored count: the event is dispatched on the first run or for a newer
     * time, and the time is written in every case.
     */
    public static void updateYzjDisplayNumber(long updateTime) {
        long localTimestamp = UserPrefs.getYZJDisplayNumberUpdateTime();
        if (localTimestamp <= 0) {
            //本地第一次更新
            BackgroundTasks.dispatchEvent(new DisplayNumberEvent());
        } else if (updateTime > localTimestamp) {
            BackgroundTasks.dispatchEvent(new DisplayNumberEvent());
        }
        UserPrefs.setYZJDisplayNumberUpdateTime(updateTime);
    }

    public static void updateTodoNotice(long unreadTimestamp) {
        //同步待办缓存数据
        long localTimestamp = TeamPrefs.getLong("todo_notice_updatetime");
        if (localTimestamp <= 0) {
            //本地第一次更新
            DataSyncManager.getInstance().syncTodoNotices(unreadTimestamp);
        } else if (unreadTimestamp > localTimestamp) {
            DataSyncManager.getInstance().syncTodoNotices(unreadTimestamp);
        }
    }


    /**
     * Does nothing when the caller is finished. from_activity carries the caller's simple class
     * name.
     */
    public static void openColleagueOrgNull(Activity ctx, boolean isAdmin, String organizationId) {
        if (ActivityUtils.isFinished(ctx)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", organizationId);
        intent.putExtra("from_activity", ctx.getClass().getSimpleName());
        ctx.startActivity(intent);
    }

    /**
     * Forwards with external groups and the local recent list both off.
     */
    public static void openContactsSelectSimple(Activity ctx, boolean extFriend, boolean extRelation) {
        openContactsSelectWithOptions(ctx, extFriend, extRelation, false, false);
    }

    /**
     * Attaches a result-back type that asks for the business operation callback; grouplist create
     * and from_chatting are fixed values here.
     */
    public static void openContactsSelectWithOptions(Activity ctx, boolean extFriend, boolean extRelation, boolean extGroup, boolean localRecentExtra) {
        Intent intent = new Intent();
        intent.setClass(ctx, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", extFriend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", extRelation);
        intent.putExtra("intent_extra_create_extgroup", extGroup);
        intent.putExtra("is_show_ext_recent_list", localRecentExtra);
        intent.putExtra("grouplist", "create");
        Bundle bundle = new Bundle();
        PersonContactResultBackType needResultBackType = new PersonContactResultBackType();
        needResultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", needResultBackType);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Stops when the feature flag blocks it. Non-admins whose invite flag is not "1" get the
     * invite dialog. Admins and users with the flag open the invite screen with the entry value.
     */
    public static void openInviteColleague(Activity ctx, String entry) {
        if (blockIfFlagEnabled(ctx)) {
            return;
        }

        boolean isAdmin = Me.get().isAdmin();
        String adAgent = CloudTokenManager.getInstance().getInviteFlag();
        if (!isAdmin && !"1".equals(adAgent)) {
            showInviteDialog(ctx);
        } else {
            Bundle bundles = new Bundle();
            bundles.putBoolean("IsAdmin", Me.get().isAdmin());
            bundles.putString("fromwhere", entry);
            startActivityWithExtras(ctx, InviteColleagueActivity.class, bundles);
        }
    }

    /** Shows the tip text (a string resource, e.g. indicator.AttendEvent.INVITE_TIP). */
    public static void showTip(Activity ctx, int tipRes) {
        ToastUtils.showMessage(ctx, ctx.getString(tipRes));
    }

    /**
     * The dialog cannot be cancelled; its positive button calls AppRepository.open with "2".
     */
    public static void showInviteDialog(final Activity ctx) {
        new CommonDialog.Builder(ctx).setMessage(ResourceUtils.getString(R.string.intent_tools_3)).setPositiveButton(R.string.intent_tools_4, new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
                AppRepository.open(ctx, "2");
            }
        }).setCancelable(false).show();
    }

    /**
     * Only syncs the group list in the background, and all callbacks are empty, so nothing reports
     * back.
     */
    public static void syncXtMessagesAndCompany() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void onFail(String groupId, AbsException e) {
            }

            @Override
            public void doInBackground(String groupId) throws AbsException {
                DataSyncManager.getInstance().syncGroupList();
            }

            @Override
            public void onSuccess(String groupId) {
            }
        });
    }

    /**
     * Syncs the contacts of the current company (after a login or a company switch): its chat
     * groups and public accounts, from since on (all when null). With realtime the requests go
     * out at once instead of being merged. listener is told on the main thread when the requests
     * are out, also when they failed.
     */
    public static void syncContacts(Activity activity, String since, final AppUtil.CompletionListener listener,
                                    final boolean showLoading, final boolean realtime) {
        if (showLoading) {
            // Shown with empty text before the background step starts; done() closes it.
            LoadingDialog.getInstance().show(activity, "");
        }
        AsyncExecutor.execute(since, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {
                DataSyncManager sync = DataSyncManager.getInstance();
                // Both kinds use the same since value and realtime flag, group list first, in one
                // background step.
                sync.requestSync(DataSyncManager.KIND_GROUP_LIST, data, realtime);
                sync.requestSync(DataSyncManager.KIND_PUBLIC_ACCOUNTS, data, realtime);
            }

            @Override
            public void onSuccess(String data) {
                done();
            }

            @Override
            public void onFail(String data, AbsException e) {
                // String.valueOf turns a null message into the text "null" for the log call.
                Logger.warn("syncContacts", String.valueOf(e.getMessage()), e);
                done();
            }

            // Dismisses only when this call showed the dialog, then tells listener when one was
            // given.
            private void done() {
                if (showLoading) {
                    LoadingDialog.getInstance().dismiss();
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Syncs only when no last update time is stored; once one is stored, this method makes no
     * further request.
     */
    public static void syncMCloudParamsIfNeeded() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {
                String lastUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
                Logger.debug("getMCloudParamLastUpdateTime", "getMCloudParamLastUpdateTime == " + lastUpdateTime);
                if (HighlightUtils.isEmpty(lastUpdateTime)) {
                    DataSyncManager.getInstance().syncMCloudParams("1");
                }
            }

            @Override
            public void onFail(String data, AbsException e) {
            }

            @Override
            public void onSuccess(String data) {
            }
        });
    }

    /**
     * Checks company membership in the background, then opens the company list when the user has
     * one and the empty-company dialog otherwise. context must be an Activity for both routes.
     */
    public static void checkAndOpenMyCompany(final Activity context) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            // Starts true and is set in the background step; onFail shows the empty-company dialog
            // as well.
            private boolean hasNoCompany = true;

            @Override
            public void onSuccess(String result) {
                if (hasNoCompany) {
                    showEmptyCompanyDialog(context);
                } else {
                    openMyCompanyFromLogin(context);
                }
            }

            @Override
            public void onFail(String handle, AbsException e) {
                showEmptyCompanyDialog(context);
            }

            @Override
            public void doInBackground(String id) throws AbsException {
                hasNoCompany = CompanyChecker.getInstance().hasNoCompany(context);
            }
        });
    }

    /**
     * The permission checker decides the route. onNoContacts opens the recommended users, and onHasContacts
     * opens create-enterprise, which needs context to be an Activity.
     */
    public static void showEmptyCompanyDialog(final Context context) {

        ContactPermissionChecker permissionChecker = new ContactPermissionChecker(context,
                new ContactPermissionChecker.Callback2() {
                    @Override
                    public void onNoContacts() {
                        ActivityIntentTools.openRecommendFamousUsers(context);
                    }

                    @Override
                    public void onHasContacts() {
                        ActivityIntentTools.openCreateEnterprise(
                                (Activity) context, "", "IS_FROM_EMPTY_COMPANY");
                    }
                });
        permissionChecker.checkPermission();
    }

    /**
     * Phone comes from the bound phone, or from the login account when that is empty. The stored
     * password and is_first_create "first" are always passed; the company name only when it is
     * non-empty.
     */
    public static void openCreateEnterprise(Activity ctx, String companyName, String useWhere) {
        Bundle bundle = new Bundle();
        String phone = UserPrefs.getBindPhone();
        if (HighlightUtils.isEmpty(phone)) {
            phone = UserPrefs.getLoginAccount();
        }
        bundle.putString("mPhone", phone);
        bundle.putString("password", PasswordUtils.getPassword());
        bundle.putString("is_first_create", "first");
        if (!TextUtils.isEmpty(companyName)) {
            bundle.putString("BUNDLE_CREATE_COMPANY_NAME", companyName);
        }
        bundle.putString("INTENT_FROMWHERE", useWhere);
        startActivityWithExtras(ctx, CreateEnterpriseActivity.class, bundle);
    }

    public static void openCreateEnterpriseDefault(Activity ctx, String companyName) {
        // Forwards with an empty useWhere value.
        openCreateEnterprise(ctx, companyName, "");
    }

    /**
     * The first-visit flag is cleared before the introduction opens, so only the first call shows
     * it; later calls open the associated-team screen.
     */
    public static void openTeamAssociated(Activity ctx) {
        if (AppPrefs.getFirstGoToTeamAssociatedActivity()) {
            AppPrefs.setFirstGoToTeamAssociatedActivity(false);
            startActivityOrNewTask(ctx, TeamAssociatedIntroduceActivity.class);
        } else {
            startActivityOrNewTask(ctx, TeamAssociatedActivity.class);
        }
    }

    /**
     * A pending forced refresh is consumed here. In a company space the sign-group count is
     * requested and the no-sign-group flag set from it before the check-in route runs. In every
     * other case the route runs at once. The flag is reset to false before the request, so a
     * failed or malformed response leaves it false.
     */
    public static void refreshSignGroupAndOpen(final Activity activity, final String entry) {
        final MyCompanyDataHelper dao = new MyCompanyDataHelper(activity);
        if (UserPrefs.isForceRefreshSignGroup()) {
            UserPrefs.setForceRefreshSignGroup(false);
            if (UserPrefs.isPersonalSpace()) {
                openCheckInEntry(activity, entry, dao);
            } else {
                TeamPrefs.setCurrentCompanyHasNoSignGroup(false);
                DAttendSignGroupCountRequest request = new DAttendSignGroupCountRequest(new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (result != null && result.optBoolean("success")) {
                            try {
                                JSONObject data = result.getJSONObject("data");
                                if (data != null) {
                                    // groupCount 0, or a missing count since optInt then gives 0,
                                    // marks the company as having no sign group.
                                    TeamPrefs.setCurrentCompanyHasNoSignGroup(data.optInt("groupCount") == 0);
                                }
                            } catch (Exception e) {
                                Logger.error(e.getMessage());
                            }
                        }
                        // The route runs after the response either way, so the check-in screen
                        // opens even when the count could not be read.
                        openCheckInEntry(activity, entry, dao);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        openCheckInEntry(activity, entry, dao);
                    }
                });
                NetManager.getInstance().sendRequest(request);
            }
        } else {
            openCheckInEntry(activity, entry, dao);
        }
    }

    /**
     * Builds a msgType 7 item whose param holds the page fields. It opens the picker for a result
     * and asks it not to finish itself.
     */
    public static void shareWebpageForResult(Activity ctx, String extra_title, String appName, String title, String content, String webpageUrl, String thumbUrl, int requestCode) {
        Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
        SendMessageItem sendMsgItem = new SendMessageItem();
        sendMsgItem.msgType = 7;
        sendMsgItem.content = extra_title;

        JSONObject obj = new JSONObject();
        try {
            obj.put("appName", appName);
            obj.put("content", content);
            obj.put("title", title);
            obj.put("webpageUrl", webpageUrl);
            obj.put("thumbUrl", thumbUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsgItem.param = obj.toString();

        intent.putExtra("ShareMsg", sendMsgItem);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * ssid becomes the intent data through Uri.parse; no other extras are set.
     */
    public static void openWifiAutoSignSetting(Context ctx, String ssid) {
        Intent intent = new Intent();
        intent.setClass(ctx, WifiAutoSignSettingActivity.class);
        intent.setData(Uri.parse(ssid));
        ctx.startActivity(intent);
    }

    public static boolean isGifFile(Context context, String filePath) {
        if (filePath == null) return false;
        if (filePath.startsWith("content://")) {
            Uri pathUri = Uri.parse(filePath);
            Cursor cursor = context.getContentResolver().query(pathUri, null, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path.toLowerCase().endsWith(".gif"))
                        return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (filePath.toLowerCase().endsWith(".gif"))
                return true;
        }
        return false;
    }


    /**
     * content is parsed as a Uri and passed as intent data.
     */
    public static void openFilePreview(Context ctx, String content) {

        Intent intent = new Intent();
        intent.setClass(ctx, FilePreviewActivity.class);
        intent.setData(Uri.parse(content));
        ctx.startActivity(intent);
    }

    /**
     * Copies file into the image cache as msgId_width_height.xt, using the thumbnail size; msgId
     * m1 with a 120x160 size gives m1_120_160.xt. A null message or file gives null.
     */
    public static String toTracelessImage(Context ctx, RecMessageItem msg, File file) {
        if (msg == null || file == null) {
            return null;
        }
        String dirPath = FilePathUtils.getImageCacheDir();
        final String path = file.getAbsolutePath();

        String desPath = dirPath + msg.msgId + "_" + ImageController.thumbSize.x + "_" + ImageController.thumbSize.y + ".xt";
        return copyFileEncrypted(path, desPath);
    }

    /**
     * Returns to when the target already exists or FileCopier succeeds, and null otherwise. A
     * failed copy deletes the partial target, so the exists check on the next call does not reuse
     * it.
     */
    private static String copyFileEncrypted(String from, String to) {
        if (from == null || to == null) {
            return null;
        }
        String encFileName = null;
        File desFile = new File(to);
        if (desFile.exists()) {
            return to;
        }
        FileInputStream fs = null;
        FileOutputStream fos = null;
        try {
            fs = new FileInputStream(from);
            fos = new FileOutputStream(to);
            FileCopier.copy(fs, fos);
            encFileName = to;
        } catch (Exception e) {
            Logger.warn("getEncryptPath", e.getMessage(), e);
        } finally {
            IOUtils.close(fs);
            IOUtils.close(fos);
            if (encFileName == null) {
                desFile.delete();
            }
        }

        return encFileName;

    }

    /**
     * Builds one share item per file info and sends them all to the picker as separate messages,
     * with multi-forwarding hidden.
     */
    public static void forwardFiles(Context ctx, List<KdFileInfo> fileInfos, boolean bExtFriend, boolean isValidGroup) {
        if (fileInfos == null) {
            return;
        }
        List<SendMessageItem> sendMsgItemLst = new ArrayList<SendMessageItem>();
        for (KdFileInfo fileInfo : fileInfos) {
            SendMessageItem sendMsgItem = SendMessageItem.fromFileForShare(fileInfo);
            sendMsgItemLst.add(sendMsgItem);
        }
        forwardShareItems(ctx, sendMsgItemLst, bExtFriend, isValidGroup);
    }

    public static void forwardFile(Context ctx, KdFileInfo fileInfo, boolean bExtFriend
            , boolean isValidGroup) {
        if (fileInfo == null) {
            return;
        }
        SendMessageItem sendMsgItem = SendMessageItem.fromFileForShare(fileInfo);
        forwardShareItem(ctx, sendMsgItem, bExtFriend, isValidGroup);
    }

    /**
     * A null item does nothing; the picker gets the item plus the extfriend and warning flags.
     */
    public static void forwardShareItem(Context ctx, SendMessageItem sendMsgItem, boolean bExtFriend, boolean isValidGroup) {
        if (sendMsgItem == null) {
            return;
        }
        Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra("intent_extra_extfriend", bExtFriend);
        intent.putExtra("ShareMsg", sendMsgItem);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isValidGroup);
        ctx.startActivity(intent);
    }

    /**
     * Used by forwardFiles; the list goes under BundleShareManyMsgAlone instead of ShareMsg.
     */
    private static void forwardShareItems(Context ctx, List<SendMessageItem> shareMsgItems, boolean bExtFriend, boolean isValidGroup) {
        if (shareMsgItems == null) {
            return;
        }
        Intent intent = new Intent(ctx, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra("intent_extra_extfriend", bExtFriend);
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) shareMsgItems);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isValidGroup);
        intent.putExtra("is_show_multi_forwarding", false);
        ctx.startActivity(intent);
    }

    /**
     * Opens the market details page for the package. When the start throws, only one specific
     * package falls back to a web page; for any other package the error is dropped.
     */
    public static void openAppMarket(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market" + "://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            if ("cn.wps.moffice_eng".equals(packageName)) {
                ResourceUtils.openBrowser(context, "http://mo.wps.cn");
            }
        }
    }

    /**
     * Forwards the caller's extras, or a fresh bundle, with the fragment name to show added, opens
     * sign-in and finishes an Activity caller.
     */
    public static void openLoginFragment(Activity activity) {
        Bundle bundle = null;
        if (activity.getIntent() != null) {
            bundle = activity.getIntent().getExtras();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        startActivityMaybeFinish(activity, LoginActivity.class, bundle);
    }

    /**
     * Opens the account and password sign-in with the caller's extras, and finishes the caller
     * when it is an Activity.
     */
    public static void startLogin(Activity activity) {
        Bundle bundle = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        startActivityMaybeFinish(activity, LoginActivity.class, bundle);
    }

    /**
     * Shows the not-supported alert when change is false, and returns change unchanged.
     */
    public static boolean checkChangeSupported(Activity context, boolean change) {
        if (!change) {
            DialogUtils.showAlert(context, null, ResourceUtils.getString(R.string.not_support_change), ResourceUtils.getString(R.string.confirm), null);
        }
        return change;
    }

    /**
     * True only when AccountChecker.check() returns 0 and either no last update time is cached or
     * date sorts after it lexically. The check runs on the calling thread.
     */
    public static boolean isCompanyGuideNeeded(final Context context, String date) {
        String lastGuideTime = Cache.getLastUpdateTime();
        boolean isNeedGuide = false;
        if (HighlightUtils.isEmpty(lastGuideTime)) {
            isNeedGuide = AccountChecker.check() == 0;
        } else {
            if (date.compareTo(lastGuideTime) > 0) {
                isNeedGuide = AccountChecker.check() == 0;
            }
        }
        return isNeedGuide;
    }

    /**
     * Status 0 means ready. With no cached last update time, the status comes from AccountChecker;
     * with one, it is taken as 0. Any other status, or a failure using the exception's status
     * code, shows a retry dialog for Activity contexts, and confirming it runs this check again
     * with loading shown.
     */
    public static void checkAccountStatus(final Context context, final String from, final StatusChecker.Listener listener,
                                          final boolean cancelable, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance().show(context, "");
        }
        AsyncExecutor.submit(null, new AsyncExecutor.AsyncCallback<String>() {
            // Starts at 1, so no ready result is reported unless the background step sets 0.
            int status = 1;

            @Override
            public void doInBackground(String data) throws AbsException {
                if (HighlightUtils.isEmpty(Cache.getLastUpdateTime())) {
                    status = AccountChecker.check();
                } else {
                    status = 0;
                }
            }

            @Override
            public void onSuccess(String data) {
                // Dismissed even when showLoading was false and no dialog was shown by this call.
                LoadingDialog.getInstance().dismiss();
                if (status == 0) {
                    if (listener != null) {
                        listener.onReady();
                    }
                } else if (context instanceof Activity) {
                    showAccountStatusDialog(context, from, listener, cancelable, status);
                }
            }

            @Override
            public void onFail(String data, AbsException e) {
                LoadingDialog.getInstance().dismiss();
                ToastUtils.showMessage(context, e.getMsg());
                if (context instanceof Activity) {
                    showAccountStatusDialog(context, from, listener, cancelable, e.getStatusCode());
                }
            }
        });
    }

    /**
     * Appends the status in parentheses to the message, so status 3 ends the text with "(3)".
     * context is cast to Activity, so it must be one.
     */
    public static void showAccountStatusDialog(final Context context, final String from, final StatusChecker.Listener listener,
                                               final boolean cancelable, int status) {
        DialogUtils.showConfirm((Activity) context, null,
                ResourceUtils.getString(R.string.intent_tools_5) + " (" + status + ")",
                ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAccountStatus(context, from, listener, cancelable, true);
                    }
                }, cancelable, false);
    }

    /**
     * uri is parsed and passed as intent data to the contact picker, with no extras.
     */
    public static void openContactsSelectByUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * value goes out under the company details fromwhere key, as in openFindCompany.
     */
    public static void openFindCompanySearch(Activity ctx, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", value);
        ActivityIntentTools.startActivityWithExtras(ctx, FindCompanySearchActivity.class, bundle);
    }

    public static void openFindCompany(Activity ctx, String stringExtra) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", stringExtra);
        ActivityIntentTools.startActivityWithExtras(ctx, FindCompanyActivity.class, bundle);
    }

    /**
     * Uses the current user's admin state. The caller is closed only when fromEmptyOrg is set.
     */
    public static void openColleagueOrg(Activity ctx, String mParentOrgId, boolean fromEmptyOrg) {
        openColleagueOrgNull(ctx, Me.get().isAdmin(), mParentOrgId);
        if (fromEmptyOrg) {
            ActivityUtils.close(ctx);
        }
    }

    /**
     * Same as openColleagueOrgNull plus the TipsContent extra.
     */
    public static void openColleagueOrgWithTips(Activity ctx, boolean isAdmin, String organizationId, String tips) {
        if (ActivityUtils.isFinished(ctx)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", organizationId);
        intent.putExtra("TipsContent", tips);
        intent.putExtra("from_activity", ctx.getClass().getSimpleName());
        ctx.startActivity(intent);
    }

    /**
     * The autosign extra is true only when entry equals "autosign" exactly; TextUtils.equals
     * accepts a null entry.
     */
    private static void openDailyAttendHome(Activity activity, String entry) {
        Intent intent = new Intent(activity, DailyAttendHomePageActivity.class);
        intent.putExtra("autosign", TextUtils.equals(entry, "autosign"));
        activity.startActivity(intent);
    }

    /**
     * Passes the server message id and the translation text as extras.
     */
    public static void openVoiceChangeText(Activity context, String serverMsgId, String translate) {
        Intent intent = new Intent();
        intent.putExtra("extra_msgid", serverMsgId);
        intent.putExtra("extra_translate", translate);
        intent.setClass(context, VoiceChangeTextActivity.class);

        context.startActivity(intent);
    }

    /**
     * Where a screen sends the user when the account cannot be used (signed out or in no
     * company): the start screen, which leads on to sign-in or the company choice. extras may be
     * null.
     */
    public static void startFallback(Context ctx, Bundle extras) {
        Intent intent = new Intent(ctx, StartActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // NEW_TASK is added only when the start comes from something other than an Activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Starts cls with the extras in bundles as the only screen of a fresh task (the screens below
     * are closed), and finishes ctx when it is an Activity.
     */
    public static void launchAsRoot(Context ctx, Class<?> cls, Bundle bundles) {
        Intent intent = new Intent(ctx, cls);
        if (bundles != null) {
            intent.putExtras(bundles);
        }
        // NEW_TASK together with CLEAR_TASK empties the target's task before the start, so back
        // does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }
}
