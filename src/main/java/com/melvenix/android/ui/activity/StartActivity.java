/*
 * Launch screen that decides where the app goes next. onCreate discards duplicate launches and
 * handles full storage and login links. It then shows the privacy page (request code 4) or asks
 * for location permission, and either way continues to afterPermissionCheck and showSplash.
 * showSplash runs StartAdTask with a 3-second countdown or shows a fixed image. waitAndNavigate's
 * thread waits until both adReady and timeUp are true, then checkLoginAndNavigate runs migrations
 * and routes to login, guide or home. The ad task and listeners in this package read and write the
 * activity's package-private fields, such as adImage, detailUrl, timeUp and countDownTimer.
 */
package com.melvenix.android.ui.activity;

import account.AccountPrefs;

import ads.AdClickReporter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import async.AsyncExecutor;

import channel.ChannelProvider;

import clock.ServerClock;

import com.google.firebase.FirebaseApp;
import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.HuaWeiMessageReceiver;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.yhej.yzj.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.config.EnvConfig;
import com.galvonex.framework.router.RouterRequest;
import com.galvonex.guide.GuideActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.privacy.StartPrivacyActivity;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.galvonex.utils.CrashReportHelper;
import com.galvonex.utils.CrashReporter;
import com.galvonex.utils.DatabaseMigrationHelper;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.DisplayRuleUtils;
import com.galvonex.utils.IdFetcher;
import com.galvonex.utils.SoundPlayer;
import com.galvonex.utils.StatusBarStyleHelper;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import app.contact.PersonIndexChecker;

import entrance.ActivityComponents;

import erp.ErpLookup;

import feature.FeatureFlags;

import flavor.BuildFlags;

import db.ActivityIntentTools;
import db.AppUtil;
import db.BackgroundTasks;
import db.BitmapUtils;
import db.CollectionHelper;
import helper.CommonAdCache;
import db.FileUtils2;
import db.LoadingDialogManager;
import helper.PushMessageCache;
import db.ResourceUtils;
import db.RomUtils;
import db.StringUtils;
import db.ToastUtils;

import app.hybrid.WebCoreManager;

import image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import location.LocationUtils;

import logging.LogConfig;
import logging.LogManager;
import logging.Logger;

import migration.MigrationTask5090;
import migration.MigrationTask608;
import migration.MigrationTask7001;
import migration.MigrationTask7101;
import migration.MigrationTask8101;

import app.network.UserAgentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.LocationPermissions;
import permission.PermissionCallback;
import permission.PermissionUtils;

import photo.OfflinePhotoStore;

import push.PushSdk;

import pushaction.PushActionDispatcher;

import router.RouterUtils;

import app.session.LogoutHelper;
import app.session.ServerEndpoints;
import app.session.UserSession;

import app.team.settings.AppPrefs;
import app.team.settings.CommonAdPrefs;
import app.team.settings.TeamPrefs;

import startup.AppInitializer;

import state.CalendarState;

import sync.SyncThread;

import ij.MainHandler;

import app.timer.TimeTracker;

public class StartActivity extends KDBaseFragmentActivity implements ServerClock {
    // 华为AP线上跳转通知栏DeepLink包名
    private static final Uri hwPushSchemeUri = Uri.parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?");
    /**
     * Normal and full-screen ad views. StartAdTask and AdPreloadListener attach click listeners to
     * both, and a full-screen ad is drawn in adFullImage after that view is made visible.
     */
    ImageView adImage, adFullImage;;
    LinearLayout companyInfoLayout;
    /**
     * Link of the ad being shown, set by StartAdTask.onSuccess or onADLoaded. openAd returns at
     * once while it is empty, so an ad with no link does nothing when clicked.
     */
    String detailUrl;
    /**
     * Passed to ImageLoader along with the ad picture; reset to 0 whenever a full-screen ad is
     * loaded.
     */
    int adIndex = 0;
    /**
     * Id returned by AsyncExecutor.execute for StartAdTask, used by onDestroy to cancel the task.
     */
    private int adRequestId;
    private Handler handler;
    /**
     * Waiting thread created by waitAndNavigate. While it is non-null, later calls return early;
     * onDestroy cancels it and clears it.
     */
    private SyncThread adThread;
    /**
     * First navigation gate. It starts true and is set false only in showSplash's no-ad branch,
     * where message 17 sets it true again about 999 ms later.
     */
    private AtomicBoolean adReady = new AtomicBoolean(true);
    /**
     * Second navigation gate, set when splash time is over: by either timer finishing, by
     * StartAdTask's results, by SplashDelayConsumer, or by request code 3.
     */
    AtomicBoolean timeUp = new AtomicBoolean(false);
    /**
     * 3-second splash timer from showSplash. It is cancelled by openAd, by StartAdTask when it
     * fails or shows company info, and in onDestroy.
     */
    CountDownTimer countDownTimer;
    private TextView erpTipsView;
    private TextView companyNameView;
    private ImageView companyLogoView;
    private ImageView middleImage;
    private String userName;
    private String token;
    private String tokenSecret;
    private String source;
    private String thirdPartyToken;
    /**
     * Set by detectHuaweiLaunchFlags from the launch intent's flags; startHomeMain forwards it to
     * the home screen on EMUI.
     */
    private boolean gotoNewsMsgFragment = false;

    /**
     * Asks for the location permissions with request code 1001. Whether they are granted or
     * denied, the flow continues in afterPermissionCheck, so startup does not depend on the
     * answer.
     */
    private void requestPermissions() {
        String[] permissions = LocationPermissions.PERMISSIONS;
        boolean granted = PermissionUtils.hasPermissions(this, permissions);
        // If the permissions were not already held before asking, TimeTracker is turned off for
        // this launch.
        if (!granted) {
            TimeTracker.enabled = false;
        }
        requestPermission(1001, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                afterPermissionCheck();
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
                afterPermissionCheck();
            }
        }, permissions);
    }

    /**
     * Closes the screen on emulator devices. The device name is matched exactly against the
     * comma-separated list, and separately by substring against iToolsAVM. finish only schedules
     * the close, so onCreate keeps running after this.
     */
    private void checkEmulator() {
        String shieldedVM = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (StringUtils.isBlank(shieldedVM)) {
            return;
        }
        // List.contains is exact and case-sensitive: a device name of MEmu matches, but memu or
        // MEmu2 does not.
        List<String> vmName = Arrays.asList(shieldedVM.split(","));
        String deviceName = ResourceUtils.NetworkUtil.getDeviceName();
        if (vmName.contains(deviceName)) {
            ToastUtils.show(this, getString(R.string.toast_no_run_in_vm));
            finish();
        }
        if (deviceName.contains("iToolsAVM")) {
            Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    final void openAd(CommonAd ad) {
        if (StringUtils.isEmpty(detailUrl)) {
            return;
        }
        // Without this cancel, the timer's onFinish would set timeUp and start navigation while
        // the ad page is open.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdClickReporter.report(ad);
        if (detailUrl.startsWith("cloudhub://lightapp")) {
            Uri uri = Uri.parse(detailUrl);
            String openId = uri.getQueryParameter("appid");
            String urlpara = uri.getQueryParameter("urlparam");
            WebParams.Builder params = new WebParams.Builder().setAppId(openId).setUrlParam(urlpara);
            LightAppUIHelper.goToWeb(this, params.setFrom(3));
        } else {
            LightAppUIHelper.goToUrl(this, detailUrl, ad.title, 3);
        }
    }

    /**
     * One-shot 650 ms timer started after showCompanyInfo. When it finishes it sets the time gate
     * and starts the navigation wait.
     */
    private void startCountdown() {
        CountDownTimer timer = new CountDownTimer(650, 650) {
            @Override
            public void onTick(long millisUntilFinished) {
                //nothing to do
            }

            @Override
            public void onFinish() {
                timeUp.set(true);
                waitAndNavigate();
            }
        };
        timer.start();
    }

    /**
     * Replaces the middle image with the huawei channel's slogan. Any other or empty channel keeps
     * the layout image, and any exception is only printed. showErpLogo runs after this in
     * initViews and can replace the image again.
     */
    private void applyBrandSlogan() {
        try {
            String channle = ChannelProvider.getChannel();
            if (!StringUtils.isEmpty(channle)) {
                if ("huawei".equals(channle)) {
                    middleImage.setImageResource(R.drawable.lauchscreen_img_slogan1080_huawei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Device id stored under deviceID in the system preferences file, or an empty string when none
     * is saved. afterPermissionCheck treats an empty value on first create as needing session
     * setup.
     */
    private String getSavedDeviceId() {
        return ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceID", "");
    }

    /**
     * Reads the calling app's launch parameters: source, third_token and user_name. When
     * UrlEncoded is true, the user name is URL-decoded as UTF-8. These values feed
     * resetLoginIfAccountChanged and the source check in checkLoginAndNavigate, so this must run
     * before init.
     */
    private void readThirdPartyIntent() {
        source = getIntent().getStringExtra("source");
        thirdPartyToken = getIntent().getStringExtra("third_token");
        if (getIntent().getBooleanExtra("UrlEncoded", false)) {
            try {
                userName = URLDecoder.decode(getIntent().getStringExtra("user_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            userName = getIntent().getStringExtra("user_name");
        }
        // The log shows only whether a token was passed, as *** or an empty string, not the token
        // itself.
        Logger.debug("Get param from third party application.paramThirdToken ="
                + (TextUtils.isEmpty(thirdPartyToken) ? "" : "***"));
    }

    /**
     * Route for users without a usable login. A data URI with a non-empty qing parameter opens
     * phone login, copies every query parameter as an extra, and closes this screen. Otherwise the
     * guide opens when no login user name was saved, and the login screen opens when one was.
     */
    private void goToLoginOrGuide() {
        TimeTracker.enabled = false;
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.error("melvenix", uri.toString());
            if (!TextUtils.isEmpty(uri.getQueryParameter("qing"))) {
                Intent i = new Intent(StartActivity.this, LoginActivity.class);
                i.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                // Each query key becomes a string extra; for example, ?qing=1&a=2 gives the extras
                // qing=1 and a=2.
                for (String key : CollectionHelper.getQueryKeys(uri.getQuery())) {
                    i.putExtra(key, uri.getQueryParameter(key));
                }
                startActivity(i);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                return;
            }
        }

        if (StringUtils.isBlank(AccountPrefs.getInstance().getString("login_user_name"))) {
            GuideActivity.start(this, false, true);
        } else {
            ActivityIntentTools.startLogin(this);
        }
    }

    /**
     * Route for a logged-in user, and this screen finishes on every path. A pending database
     * migration hands the intent to DataMigrateActivity first. Otherwise a data URI opens home
     * with its query as extras and then the link's own page. A launch without a data URI lets the
     * push dispatcher act first and then falls back to the plain home screen.
     */
    private void goToHome() {
        //旧版本数据迁移
        if (DatabaseMigrationHelper.needsMigration()) {
            DataMigrateActivity.start(getIntent());
            finish();
            return;
        }

        PersonIndexChecker.getInstance().checkAndCreateIndex(null);
        Uri uri = getIntent().getData();
        // The exact Huawei push deeplink URI is handled like a launch without data.
        if (uri != null && !uri.equals(hwPushSchemeUri)) {
            Intent i = new Intent(StartActivity.this, HomeMainFragmentActivity.class);
            for (String key : CollectionHelper.getQueryKeys(uri.getQuery())) {
                i.putExtra(key, uri.getQueryParameter(key));
            }
            startActivity(i);
            // then the link's own page over the home: the router's table, else its handlers
            RouterRequest.build(this, uri.toString()).navigate();
        } else {
            // A true result from the push dispatcher means the plain home screen is not started
            // here.
            boolean whenStart = PushActionDispatcher.getInstance().dispatch(this);
            if (!whenStart) {
                startHomeMain();
            }
        }

        finish();
    }

    /**
     * Starts the home screen with its login animation turned off. On EMUI it also passes
     * gotoNewsMsgFragment and any cached push message, then clears the cache so a later start does
     * not pass the same message again.
     */
    private void startHomeMain() {
        Intent intent = new Intent();
        if ("EMUI".equals(RomUtils.getRomName())) {
            intent.putExtra("intent_homeMain_goto_newsMsgfragment", gotoNewsMsgFragment);
            PushMessage pushMessage = (PushMessage) PushMessageCache.getInstance().get();
            if (pushMessage != null) {
                PushMessage.helpPutIntentExtra(intent, pushMessage);
                PushMessageCache.getInstance().clear();
            }
        }
        intent.setClass(this, HomeMainFragmentActivity.class);
        intent.putExtra("LOGIN_PALY_ANIMATION", false);
        startActivity(intent);
    }

    /**
     * Final routing step, called on the waitAndNavigate thread once both gates are open. It stops
     * if the screen is already finished or a push action intercepts the launch. A logged-out user
     * has the user-info flag set and the current user cleared, then goes to login or guide. A
     * logged-in user goes through the one-time cleanups and migrations below before the remaining
     * checks.
     */
    private void checkLoginAndNavigate() {
        if (AppUtil.isActivityFinished(this)) {
            return;
        }
        if (PushActionDispatcher.getInstance().intercept(this)) {
            return;
        }
        //首选检查登录
        if (!AppPrefs.isLogin()) {
            AppPrefs.setHasClearUpdateUserInfos();
            AccountPrefs.getInstance().setCurrentUser("");
            goToLoginOrGuide();
            return;
        }

        // The logged-out branch above also sets this flag, so offline photos are cleared only for
        // a logged-in user who has never had the flag set.
        if (!AppPrefs.getHasClearUpdateUserInfos()) {
            OfflinePhotoStore.clear();
            AppPrefs.setHasClearUpdateUserInfos();
        }
        // Each migration runs only while AppPrefs does not report its version as reached. The
        // checks are independent, so several migrations can run in one launch, in the order
        // listed.
        if (!AppPrefs.isUpdatedTo("5.0.9.1")) {
            new MigrationTask5090().execute();
        }
        if (!AppPrefs.isUpdatedTo("6_0_8")) {

            new MigrationTask608().execute();

        }

        if (!AppPrefs.isUpdatedTo("7_0_0_1")) {
            new MigrationTask7001().execute();
        }

        if (!AppPrefs.isUpdatedTo("7_0_1_0")) {
            new MigrationTask7101().execute();
        }

        if (!AppPrefs.isUpdatedTo("8_1_0_1")) {
            new MigrationTask8101().execute();
        }

        // When this flag reads false, a logged-in user is sent back to login.
        if (!AppPrefs.getIfUpTo30Failed()) {
            ActivityIntentTools.startLogin(this);
            return;
        }

        // A login with a blank current user name is treated as logged out.
        String mCachedLoginUseName = AccountPrefs.getInstance().getCurrentUser();
        if (StringUtils.isBlank(mCachedLoginUseName)) {
            goToLoginOrGuide();
            return;
        }


        // A launch that carries a source from another app goes to login, even when a user is
        // saved.
        if (StringUtils.isNotBlank(source)) {
            ActivityIntentTools.startLogin(this);
        } else {
            if (!StringUtils.isBlank(mCachedLoginUseName)) {
                //进入主界面
                goToHome();
            } else {
                goToLoginOrGuide();
            }
        }
    }

    /**
     * Starts, at most once, a thread that keeps checking the two gates. As soon as adReady and
     * timeUp are both true, it calls checkLoginAndNavigate and ends. Both flags are AtomicBoolean,
     * so writes made on the main thread are seen by this thread. Timers, task callbacks and
     * activity results can all call this without starting a second thread.
     */
    final void waitAndNavigate() {
        if (adThread != null) return;
        adThread = new SyncThread() {
            @Override
            public void run() {
                // For example, after the default image is shown with adReady false, the loop keeps
                // going until message 17 sets adReady about 999 ms later.
                while (!isCanceled()) {
                    if (adReady.get() && timeUp.get()) {
                        checkLoginAndNavigate();
                        break;
                    }
                }
            }
        };
        adThread.start();
    }

    /**
     * Turns a Huawei notification-click intent into the message list the receiver expects. It acts
     * only on Huawei ROMs and only when the intent has _push_msgid. Each extra is wrapped into
     * data, placed as {"data": {...}} in a one-element JSON array, and passed to
     * HuaWeiMessageReceiver.handleMessages.
     */
    private void handleHuaweiPushIntent() {
        if (getIntent() == null) {
            return;
        }

        if (!RomUtils.isHuawei()) {
            return;
        }

        if (!getIntent().hasExtra("_push_msgid")) {
            return;
        }

        // restartRequired is true here on a normal onCreate. On the duplicate-launch path it is
        // false, because that path clears it before calling this method.
        Logger.info("yzj-im", "华为V3PUSH通知栏点击：" + (ServerEndpoints.restartRequired ? "冷拉起" : "热拉起或后台被回收状态拉起"));

        Bundle extras = getIntent().getExtras();
        JSONObject data = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // An extra that cannot be put is skipped, and the other extras are kept.
                    data.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    // nothing to do
                }
            }
        }
        Logger.trace("yzj-im", "Huawei Push V3 Data Intent: " + data.toString());
        JSONObject intentJson = new JSONObject();
        try {
            intentJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray list = new JSONArray();
        list.put(intentJson);
        HuaWeiMessageReceiver.handleMessages(this, list.toString());
    }

    /**
     * Caches the token and secret for resetLoginIfAccountChanged, which init calls next, then
     * loads the user session.
     */
    private void loadUserPrefs() {
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();
        UserSession.loadSession();
    }

    /**
     * Binds the splash views and hides the company block until showCompanyInfo shows it. The
     * slogan is applied before the ERP logo, so a matching ERP logo replaces it.
     */
    private void initViews() {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adFullImage = (ImageView) findViewById(R.id.iv_ad_full);
        middleImage = (ImageView) findViewById(R.id.img_pic_middle);
        erpTipsView = (TextView) findViewById(R.id.tv_erp_tips);
        companyInfoLayout = (LinearLayout) findViewById(R.id.ll_show_company_logo_and_name);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyLogoView = (ImageView) findViewById(R.id.iv_company_logo);
        companyInfoLayout.setVisibility(View.GONE);
        applyBrandSlogan();
        showErpLogo();
    }

    /**
     * Builds the log configuration from the environment, the device id and the current user. The
     * finally block initialises LogManager even if reading one of those values throws, keeping
     * whatever fields were set before the failure.
     */
    private void initPush() {
        LogConfig logConfig = new LogConfig();
        try {
            logConfig.setEnv(EnvConfig.getEnv());
            logConfig.setDebug(false);
            logConfig.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
            logConfig.setUserId(Me.get().getUserId());
            logConfig.setOpenEid(Me.get().open_eid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogManager.getInstance().init(MelvenixApplication.getAppContext(), logConfig);
        }
    }

    /**
     * An empty device id restarts the whole app instead of continuing. Otherwise the user agent is
     * rebuilt and given to the network layer, and the device id becomes the crash-report and log
     * user id.
     */
    private void initUserSession() {
        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            restartApp();
            return;
        }
        UserAgentProvider.reset();
        NetManager.getInstance().resetUserAgent(UserAgentProvider.getUserAgent());
        CrashReport.setUserId(deviceId);
        LogManager.getInstance().setUserId(deviceId);
    }

    /**
     * Does nothing for custom builds. For a user with an ERP id, it shows the matching ERP logo if
     * ErpLookup knows the id, and hides the ERP tips text whether or not a match is found.
     */
    private void showErpLogo() {
        if (BuildFlags.isCustomBuild()) {
            return;
        }

        String mErpId = Me.get().erpId;
        if (!TextUtils.isEmpty(mErpId)) {
            ErpLookup.ErpInfo info = ErpLookup.find(mErpId);
            if (info != null) {
                middleImage.setImageResource(info.logoRes);
            }
            erpTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Continues after the permission request, whatever the result. On the first create with no
     * saved device id, session setup is scheduled one second later, and the first-create mark is
     * cleared in all cases. The splash then shows unless the screen is already finishing, for
     * example after checkEmulator closed it.
     */
    private void afterPermissionCheck() {
        FileUtils2.init();
        if (AppPrefs.getAppFirstCreate() && TextUtils.isEmpty(getSavedDeviceId())) {
            AppPrefs.setAppFirstCreate(false);
            delayInitUserSession();
        }
        AppPrefs.setAppFirstCreate(false);
        // Outside private deployment, or inside a personal space, TimeTracker is also turned off
        // before the splash.
        if (FeatureFlags.isPrivateDeployment() && !UserPrefs.isPersonalSpace()) {
            if (!AppUtil.isActivityFinished(this)) {
                showSplash();
            }
        } else {
            TimeTracker.enabled = false;
            if (!AppUtil.isActivityFinished(this)) {
                showSplash();
            }
        }
    }

    /**
     * The result comes back to onActivityResult with request code 4.
     */
    private void openPrivacyPage() {
        Intent intent = new Intent(this, StartPrivacyActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Shows the company name and logo in place of the ad. The top padding places 37.5% of the free
     * height above the block. For example, with a 1920 px window, 100 dp at 3x density (300 px)
     * and a 200 px block: height is 1620 and top is (1620 - 200) / 1.6 * 0.6 = 532. Any exception
     * skips the countdown and navigates straight away; otherwise the 650 ms countdown starts.
     */
    final void showCompanyInfo() {
        try {
            adImage.setVisibility(View.GONE);
            companyInfoLayout.setVisibility(View.VISIBLE);
            //计算屏幕的高度
            int height = getWindowManager().getDefaultDisplay().getHeight() - CollectionHelper.dip2px(this, 100);
            //计算控件高度
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the block its natural height, which the
            // padding calculation needs before layout.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            companyInfoLayout.measure(widthSpec, heightSpec);
            int top = (int) ((height - companyInfoLayout.getMeasuredHeight()) / 1.6 * 0.6);
            companyInfoLayout.setPadding(0, top, 0, 0);

            //公司名称
            if (Me.get().getCurrentCompanyName() != null) {
                companyNameView.setText(Me.get().getCurrentCompanyName());
            }

            //logo
            String logoUrl = TeamPrefs.getCompanyLogoUrl();
            // A non-empty logo URL is switched to its thumbnail URL; an empty one goes to the
            // loader unchanged.
            String logoNewUrl = !TextUtils.isEmpty(logoUrl) ? BitmapUtils.getThumbnailUrl(logoUrl) : logoUrl;
            ImageLoader.displayImage(this, logoNewUrl, companyLogoView, 0, true);

        } catch (Exception e) {
            waitAndNavigate();
            return;
        }
        startCountdown();
    }

    /**
     * Starts the entry activity in a new, cleared task from the application context, so it works
     * without an activity. ENTRANCES[0] is the default. A user whose ERP id is known and whose
     * entrance index is available gets the entrance at that index instead. nextIntent travels as
     * an extra, and StartActivity.getIntent returns that extra in place of its own intent.
     */
    public static void startEntryActivity(@Nullable Intent nextIntent) {
        //没有ERP默认进入YZJ
        String className = ActivityComponents.ENTRANCES[0];
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(Me.get().erpId)) {
            //判断是否存在对应入口才换成对应的
            ErpLookup.ErpInfo info = ErpLookup.find(Me.get().erpId);
            if (info != null && ActivityComponents.getInstance().isAvailable(info.entranceIndex)) {
                className = ActivityComponents.ENTRANCES[info.entranceIndex];
            }
        }

        intent.setComponent(new ComponentName(MelvenixApplication.getAppContext(), className));
        if (nextIntent != null) intent.putExtra("nextIntent", nextIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getAppContext().startActivity(intent);
    }

    /**
     * Prepares home and opens the database. It loads the user prefs before
     * resetLoginIfAccountChanged, which compares against them, and touches SoundPlayer.getInstance
     * last.
     */
    private void init() {
        HomeMainFragmentActivity.prepare();
        DatabaseHelper.init();     //init db
        loadUserPrefs();
        resetLoginIfAccountChanged();
        SoundPlayer.getInstance();
    }

    //login scheme
    private boolean handleLoginScheme() {
        // A data URI with host login opens phone login prefilled with its account and password
        // query values, unless that same account is already logged in. It returns true only when
        // it started login and finished this screen, and onCreate then stops.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getHost()) && TextUtils.equals(uri.getHost(), "login")) {
                String account = uri.getQueryParameter("account");
                if (AppPrefs.isLogin() && TextUtils.equals(account, UserPrefs.getLoginAccount())) {
                    // nothing to do
                } else {
                    String password = uri.getQueryParameter("password");
                    Intent i = new Intent(StartActivity.this, LoginActivity.class);
                    i.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    i.putExtra("account", account);
                    i.putExtra("password", password);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the splash. A meeting link goes straight to the meeting page. Otherwise index ads
     * are loaded. If the cache has index ads, or the new-splash setting is not 0, StartAdTask runs
     * with a 3-second timer. For example, a setting of 1 with no cached ads still runs the task,
     * which shows company info if it finds no ad. With neither, the default image shows and time
     * is marked up. Outside private deployment, adReady also stays false until message 17 arrives.
     */
    @SuppressLint("HandlerLeak")
    private void showSplash() {
        Uri uri = getIntent().getData();
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            if (TextUtils.equals(uri.getHost(), "meeting")) {
                RouterUtils.navigate(this, "/meeting/page/scheme",
                        getIntent()
                                .getExtras());
                finish();
                return;
            }
        }

        CommonAdCache.loadAds("index");
        // Main-thread handler; message 17 is the one that opens the adReady gate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 17) {
                    adReady.set(true);
                }
            }
        };

        if (CommonAdCache.hasAds("index") || !"0".equals(TeamPrefs.getShowNewSplash())) {
            adReady.set(true);
            adRequestId = AsyncExecutor.execute(null, new StartAdTask(this));
            // Ticks once a second for 3 s. onFinish opens the time gate and starts the wait,
            // unless openAd or the ad task cancelled the timer first.
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    handler.obtainMessage(16, seconds).sendToTarget();
                }

                @Override
                public void onFinish() {
                    timeUp.set(true);
                    waitAndNavigate();
                }
            };
            countDownTimer.start();
        } else {
            adImage.setImageResource(R.drawable.lauchscreen_img_1080);
            timeUp.set(true);
            if (!FeatureFlags.isPrivateDeployment()) {
                adReady.set(false);
                handler.sendEmptyMessageDelayed(17, 999);
            }
            waitAndNavigate();
        }
    }

    /**
     * Logs out when another app passed a third-party token. It also logs out when another app
     * passed a user name while the saved token or secret is blank or the saved account differs;
     * for example, user_name b with saved account a logs out. It relies on readThirdPartyIntent
     * and loadUserPrefs having run first.
     */
    private void resetLoginIfAccountChanged() {
        if (StringUtils.isNotBlank(thirdPartyToken)) {
            LogoutHelper.logout(this);
        }

        if (StringUtils.isNotBlank(userName)) {
            if (!(StringUtils.isNotBlank(token) && StringUtils.isNotBlank(tokenSecret) && userName
                    .equals(UserPrefs.getUserAccount()))) {
                LogoutHelper.logout(this);
            }
        }
    }

    /**
     * On EMUI, sets gotoNewsMsgFragment when the intent flags are exactly NEW_TASK, or exactly
     * NEW_TASK|SINGLE_TOP|REORDER_TO_FRONT; any other set clears it. The switch compares the whole
     * flag set, so NEW_TASK plus CLEAR_TOP does not match.
     */
    private boolean detectHuaweiLaunchFlags() {
        if (!"EMUI".equals(RomUtils.getRomName())) {
            return false;
        }
        Intent intent = getIntent();
        if (intent != null) {
            int flags = intent.getFlags();
            switch (flags) {
                case Intent.FLAG_ACTIVITY_NEW_TASK:
                    gotoNewsMsgFragment = true;
                    return false;
                case Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT:
                    gotoNewsMsgFragment = true;
                    return false;
                default:
                    gotoNewsMsgFragment = false;
                    return false;

            }
        }
        return false;
    }

    /**
     * Applies only when this screen is not the task root, meaning the app's task already holds
     * other screens. In that case, a launcher tap (MAIN action with LAUNCHER category) or the bare
     * Huawei push deeplink finishes this screen and returns true, so the existing screens stay in
     * place.
     */
    private boolean shouldFinishDuplicateLaunch() {
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action
                    .equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }

            if (mainIntent.getData() != null && mainIntent.getData().equals(hwPushSchemeUri)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new StartActivity in a new task, then finishes and kills this process, so the
     * relaunch begins in a fresh process.
     */
    public void restartApp() {
        Intent intent = new Intent(MelvenixApplication.getAppContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getAppContext().startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * When a nextIntent extra is present, every getIntent call in this class sees that wrapped
     * intent, such as one passed by startEntryActivity. Only this override reads the outer intent
     * directly.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent.hasExtra("nextIntent")) {
            return (Intent) intent.getParcelableExtra("nextIntent");
        }
        return intent;
    }

    /**
     * Otto event handler, also called directly by StartAdTask when the ad image has no local file.
     * It ignores ads that are null, not for index, marked in CommonAdPrefs, or outside their
     * display period. Otherwise it records the link and, if there is a picture, loads pictureUrl
     * into the normal or full-screen view; AdPreloadListener then saves the image and wires the
     * clicks.
     */
    @Subscribe
    public void onADLoaded(CommonAd ad) {
        if (ad == null || !"index".equalsIgnoreCase(ad.location)) return;
        if (CommonAdPrefs.getBoolean(ad.key)) return;
        if (!DisplayRuleUtils.isInAdPeriod(ad)) return;

        detailUrl = ad.detailUrl;

        if (StringUtils.isEmpty(ad.pictureUrl)) return;
        ImageView imageView = adImage;
        if (ad.bFullScreen) {
            adFullImage.setVisibility(View.VISIBLE);
            imageView = adFullImage;
            adIndex = 0;
        }

        ImageLoader.loadWithListener(this, ad.pictureUrl, imageView, adIndex,
                850, new AdPreloadListener(this, ad));
    }

    /**
     * Request code 3 opens both gates and navigates. Request code 4 is the privacy page:
     * acceptance starts device id, crash reporting, location, Firebase, push, logging, speech and
     * web-core setup, then asks for permissions. Any other result on the privacy page finishes,
     * kills the process and exits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            timeUp.set(true);
            adReady.set(true);
            waitAndNavigate();
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Context ctx = MelvenixApplication.getAppContext();
                DeviceIdManager manager = DeviceIdManager.getInstance();
                manager.fetchAndResolve(false, false, null);
                CrashReportHelper.initCrashReport(ctx);

                LocationUtils.init(ctx);
                FirebaseApp.initializeApp(this);
                CrashReporter.INSTANCE.initCrashlytics(ctx);

                PushSdk pushSdk = PushSdk.INSTANCE;
                pushSdk.init(manager.getOrFetchId(IdFetcher::fetch), UserAgentProvider.getUserAgent());
                initPush();
                //初始化语音引擎
                SpeechUtility.createUtility(ctx, "appid=IFLYTEK_APP_ID_PLACEHOLDER");
                //浏览器内核
                WebCoreManager.initX5(ctx);
                pushSdk.setDebug(false);
                pushSdk.register(this, ServerEndpoints.dataUrl, UserAgentProvider.getUserAgent());
                // Permissions are asked only after this setup, and the request continues into
                // afterPermissionCheck and the splash.
                requestPermissions();
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launch sequence in which each early exit returns before the later steps: a duplicate launch,
     * full storage, then a login link. The remaining order matters. Views are bound before
     * checkEmulator may show a toast, intent parameters are read before init compares them with
     * stored tokens, and the privacy page or permission request starts the splash flow last.
     */
    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        // Set true at the start of every create. It is cleared on the duplicate path and in
        // onPause, and handleHuaweiPushIntent logs its value.
        ServerEndpoints.restartRequired = true;
        super.onCreate(savedInstanceStatus);
        StatusBarStyleHelper mStyleHelper = new StatusBarStyleHelper();
        mStyleHelper.setStatusBarMode(1);
        mStyleHelper.setNavBarMode(1);
        mStyleHelper.apply(this);

        // Because of short-circuit evaluation, detectHuaweiLaunchFlags runs only when
        // shouldFinishDuplicateLaunch is false; it sets gotoNewsMsgFragment for the later home
        // start.
        if (shouldFinishDuplicateLaunch() || detectHuaweiLaunchFlags()) {
            ServerEndpoints.restartRequired = false;
            TimeTracker.enabled = false;
            // Even a discarded launch forwards its Huawei push payload before finishing, with no
            // transition animation.
            handleHuaweiPushIntent();
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        handleHuaweiPushIntent();
        PushActionDispatcher.getInstance().init();
        AppInitializer.init(this);
        setContentView(R.layout.act_start);
        BackgroundTasks.register(this);


        // Available storage below 5 * 1024 * 1024 = 5,242,880 counts as full and ends the app.
        boolean isRomFull = ResourceUtils.getAvailableStorage() < 5 * 1024 * 1024;
        if (isRomFull) {
            // The toast runs on its own Looper thread while the main thread sleeps 1.5 s, so the
            // toast can show before the process is killed.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_rom_is_full), Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            return;
        }

        if (handleLoginScheme()) {
            TimeTracker.enabled = false;
            return;
        }

        initViews();

        checkEmulator();
        readThirdPartyIntent();
        init();
        // Without prior privacy agreement, the privacy page comes first and permissions follow in
        // onActivityResult; otherwise permissions are requested now.
        if (!CalendarState.isPrivacyAgreed()) {
            openPrivacyPage();
            TimeTracker.enabled = false;
        } else requestPermissions();
        WebCoreManager.getInstance().preload();
    }

    /**
     * Stops the navigation paths this screen holds references to: the ad task, the 3-second timer,
     * the waiting thread and any pending message 17.
     */
    @Override
    protected void onDestroy() {
        LoadingDialogManager.getInstance().dismiss();
        BackgroundTasks.unregister(this);
        AsyncExecutor.getInstance().getTaskManager().cancel(adRequestId, true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adThread != null) {
            adThread.cancel();
            adThread = null;
        }
        if (handler != null) {
            handler.removeMessages(17);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // restartRequired stays true only from onCreate until the first pause.
        ServerEndpoints.restartRequired = false;
    }

    /**
     * Posts initUserSession to the main handler 1000 ms later; afterPermissionCheck uses this on
     * the first launch.
     */
    public void delayInitUserSession() {
        MainHandler.getHandler().postDelayed(this::initUserSession, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash before it routes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
