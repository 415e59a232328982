/*
 * Sets up the process-wide services when the app process starts, and chooses each step by whether
 * it runs in the main process, the IM service process or another process. onCreate stores the
 * static context and instance first, and it stops early if a sandbox service reports the app as
 * blocked. After that it sets up logging, language, server environment, session credentials, the
 * database provider, broadcast receivers, bridges and modules. In the main process it also tracks
 * foreground and background changes: going to the foreground resets and starts a heartbeat that
 * ticks every 5 seconds and refreshes account data, and going to the background stops it and
 * updates the launcher badge and group sync. The foreground state, current activity and heartbeat
 * counter are instance fields that these callbacks share with the static accessors.
 */
package com.melvenix.android.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ao.MessageManager;

import logging.Logger;
import aq.LoggerConfig;
import aq.LoggerManager;

import com.heytap.msp.push.HeytapPushManager;
import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.ReadStatusStore;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.integration.GlideConfiguration;
import com.melvenix.android.service.NetCheckReceiver;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.checkin.homepage.CheckinHomeManager;
import com.galvonex.checkin.intelligent.ServerClock;
import com.galvonex.config.EnvConfig;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.language.LanguageHelper;
import com.galvonex.module.YzjNativeModuleProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.update.receiver.DownloadReceiver;
import com.galvonex.utils.ActivityLifecycleTracker;
import com.galvonex.utils.DateTimeFormatUtils;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ShortcutBadgeHelper;

import db.RomUtils;
import db.StringUtils;

import fr.ModuleManifest;
import fr.ModuleRegistry;

import gt.RouteHandler;

import ij.PlatformUtils;
import ij.TimeUtils;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import pa.AttendEvent;

import yi.LaunchConfig;

public class MelvenixApplication extends EContactApplication {
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class.
     */
    public static Handler mainHandler = new Handler();
    /**
     * onCreate sets this before super.onCreate, and both getAppContext and isAppForeground read
     * it, so either one sees null if called before the application is created.
     */
    private static Context appContext; // 添加成员变量，用以存放全局Context对象。
    private static MelvenixApplication instance2;
    private xe.AppConfig config;
    private Activity currentActivity;
    private PowerManager.WakeLock wakeLock;

    /**
     * Stays null until the first foreground or background callback, and isInForeground counts null
     * as not in the foreground.
     */
    private Boolean inBackground = null;

    /**
     * what 100 marks the delayed notice that tells ServerClock an activity has become active. Its
     * obj is the activity that came to the foreground.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The foreground check is made again when the message is handled, so a switch to the
            // background inside the one-second delay stops the activity from being marked active.
            if (msg.what == 100 && isAppForeground()) {
                if (msg.obj instanceof Activity) {
                    Activity tempActivity = (Activity) msg.obj;
                    ServerClock.getInstance().setActivityActive(tempActivity, true);
                }
            }
        }
    };

    /**
     * Runs only in the main process, from onCreate. Any exception during registration is printed
     * and swallowed, so app creation carries on without state tracking.
     */
    private void watchAppState() {
        try {
            // Creates the meeting checker: from the next foreground on it looks for call rooms.
            app.meeting.call.ForegroundMeetingChecker.INSTANCE.checkAndRequest(false);
            ActivityLifecycleTracker.getInstance().register(this).addListener(new ActivityLifecycleTracker.ForegroundListener() {

                @Override
                public void onForeground(final Activity activity) {
                    Logger.info("yzj-base", "Application onForeground");

                    inBackground = false;
                    activityHandler.removeMessages(100);
                    // One second later the runnable builds a what-100 message and passes it
                    // straight to handleMessage with dispatchMessage, on this handler's thread,
                    // without putting it in a queue.
                    activityHandler.postDelayed(new Runnable() {
                        public void run() {
                            Message message = activityHandler.obtainMessage();
                            message.what = 100;
                            message.obj = activity;
                            activityHandler.dispatchMessage(message);
                        }
                    }, 1000);
                    MessageManager.getInstance().setForeground(true);

                    // The new Handler binds to the callback's thread. After 100 ms it posts the
                    // attendance event, but only if the activity stored through setCurrentActivity
                    // is the home screen.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (currentActivity != null && (currentActivity instanceof HomeMainFragmentActivity)) {
                                AttendEvent.post(currentActivity,true);
                            }
                        }
                    }, 100);

                    // Reloading the launch config, the check-in refresh, the optional log upload
                    // and the file-safety refresh run only for a logged-in account.
                    if (uf.AccountState.isLoggedIn()) {
                        //重新加载配置
                        LaunchConfig.reload();
                        CheckinHomeManager.getInstance().refresh(null);
                        // 判断是否需要上传日志文件
                        if (app.team.settings.TeamPrefs.isAutoUploadLog()) {
                            com.galvonex.log.LogUploader.getInstance().upload(appContext);
                        }
                        com.galvonex.docrest.safeconfig.FileSafeUtils.refreshFileSafeConfig(false);
                    }

                    // Each foreground restarts the heartbeat from a count of zero, so its first
                    // tick runs right away.
                    restartHeartbeat();
                }

                @Override
                public void onBackground(Activity activity) {
                    Logger.info("yzj-base", "Application onBackground");
                    inBackground = true;
                    ServerClock.getInstance().setActivityActive(activity, false);
                    Context context = getApplicationContext();
                    MessageManager.getInstance().setForeground(false);
                    // When logged out the unread count stays 0, so the badge is updated with zero.
                    int resultCount = 0;
                    if (uf.AccountState.isLoggedIn()) {
                        resultCount = new XTMessageDataHelper(context).getUnreadCount();
                    }
                    ShortcutBadgeHelper.updateBadge(context, resultCount);

                    checkAccountSetup();

                    app.team.settings.AppPrefs.getFpsFrameTraceEnable();

                    // Removes the pending tick, so no ping or read-status sync runs while the app
                    // is in the background.
                    stopHeartbeat();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a ROM that is not the default one, and on a device that is neither special nor legacy, it
     * syncs the group tied to the user's ERP id. Otherwise it starts a full group sync unless
     * group 0 is already tracked. Errors are printed and ignored.
     */
    private void checkAccountSetup() {
        try {
            if (!RomUtils.isDefaultRom() &&
                    !PlatformUtils.isSpecialDevice() &&
                    !PlatformUtils.isLegacyDevice()) {
                syncErpId();
            } else {
                if (!gl.GroupSyncManager.getInstance().contains(0)) {
                    gl.GroupSyncManager.getInstance().start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of registerMenuModules, after the six menu keys are registered. Every
     * manifest in the registry gets fresh primary and secondary delegates, and null entries are
     * skipped.
     */
    private void registerModules() {
        com.galvonex.framework.router.RouterRequest.addHandler(new RouteHandler());
        SimpleArrayMap<String, ModuleManifest> map = ModuleRegistry.getInstance().getModules();
        // SimpleArrayMap is walked by index, reading each key with keyAt and then looking up its
        // manifest.
        for (int i = 0; i < map.size(); i++) {
            ModuleManifest manifest = map.get(map.keyAt(i));
            if (manifest != null) {
                manifest.setPrimary(new com.galvonex.module.PrimaryModuleDelegate());
                manifest.setSecondary(new com.galvonex.module.SecondaryModuleDelegate());
            }
        }
    }


    /**
     * Maps the stored login-user flag to the new-app flag: 1 gives false, and 0 or any other value
     * gives true (flag 5 gives true). It then stores the current version code. Any exception is
     * swallowed, so this never breaks onCreate, which calls it in every process.
     */
    public static void initNetworkFlags() {
        try {
            int loginFlag = app.team.settings.AppPrefs.getLoginUserFlag();
            switch (loginFlag) {
                case 0: {
                    app.team.settings.AppPrefs.setGetCurrentAppIsNewApp(true);
                    break;
                }
                case 1: {
                    app.team.settings.AppPrefs.setGetCurrentAppIsNewApp(false);
                    break;
                }
                default: {
                    app.team.settings.AppPrefs.setGetCurrentAppIsNewApp(true);
                    break;
                }

            }

            app.team.settings.AppPrefs.setGetCurrentAppVersion(db.ResourceUtils.getVersionCode());
        } catch (Exception e) {

        }
    }

    private void registerMenuModules() {
        // One provider instance is registered under all six menu keys.
        app.contact.provider.FriendInfoProvider provider = new YzjNativeModuleProvider().of();
        ModuleRegistry.getInstance().register(MenuType.MESSAGE.getStaticKey(), provider);
        ModuleRegistry.getInstance().register(MenuType.WORKBENCH.getStaticKey(), provider);
        ModuleRegistry.getInstance().register(MenuType.FEED.getStaticKey(), provider);
        ModuleRegistry.getInstance().register(MenuType.CONTACTS.getStaticKey(), provider);
        ModuleRegistry.getInstance().register(MenuType.APPLICATION.getStaticKey(), provider);
        ModuleRegistry.getInstance().register(MenuType.ME.getStaticKey(), provider);
        registerModules();
    }

    private void setupStrictMode() {
        StrictMode.VmPolicy.Builder ppolicy = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(ppolicy.build());
        ppolicy.detectFileUriExposure();
    }

    /**
     * The credentials go to both network layers only when the token and the secret are both
     * non-empty. The user session is loaded either way.
     */
    private void restoreSession() {
        String token = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        if (StringUtils.isNotEmpty(token)
                && StringUtils.isNotEmpty(tokenSecret)) {
            com.dornemex.eas.eclite.support.net.NetworkExecutor.setCredentials(token, tokenSecret);
            NetManager.getInstance().setTokenWithSecret(token, tokenSecret);
        }
        app.session.UserSession.loadSession();
    }


    /**
     * Does nothing while the build flag is disabled. With a non-empty ERP id it adds the group of
     * the matching record, unless there is no record or that group is already tracked. With an
     * empty ERP id it starts a full sync unless group 0 is already tracked.
     */
    private void syncErpId() {
        if (jf.BuildFlags.isDisabled()) {
            return;
        }
        final String erpId = com.dornemex.eas.eclite.model.Me.get().erpId;
        if (!TextUtils.isEmpty(erpId)) {
            final jl.ErpRecords.ErpRecord record = jl.ErpRecords.findByErpId(erpId);
            if (record != null && !gl.GroupSyncManager.getInstance().contains(record.groupId)) {
                gl.GroupSyncManager.getInstance().add(record.groupId);
            }
        } else if (!gl.GroupSyncManager.getInstance().contains(0)) {
            gl.GroupSyncManager.getInstance().start();
        }
    }

    /**
     * Debug output is always off. Device, user and eid are filled in only in the main process.
     */
    private void initLogger() {
        LoggerConfig config = new LoggerConfig();
        try {
            config.setEnvironment(EnvConfig.getEnvName());
            config.setDebugEnabled(false);

            if (EContactApplication.isMainProcess()) {
                config.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
                config.setUserId(Me.get().getUserId());
                config.setEid(Me.get().open_eid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this is in finally, the logger is set up even if reading the environment or
            // the user fails, using whatever fields were set before the exception.
            LoggerManager.getInstance().init(getAppContext(), config);
        }
    }

    /**
     * Bound to the thread that creates the application, which is also where heartbeat ticks run.
     */
    private Handler heartbeatHandler = new Handler();
    /**
     * The task reschedules itself: finally posts it again after 5000 ms even if sendHeartbeat
     * throws, so the loop runs until stopHeartbeat removes it. The count only goes up when
     * sendHeartbeat returns normally.
     */
    private Runnable heartbeatTask = new Runnable() {
        public void run() {
            try {
                sendHeartbeat();
                heartbeatCount++;
            } finally {
                heartbeatHandler.postDelayed(this, 5000);
            }
        }
    };
    /**
     * Ticks completed since the last restart. Example: after a restart, the tick at 0 s sends no
     * ping because the count is 0, then the count becomes 1. At 5 s it pings if connected and the
     * count becomes 2.
     */
    private int heartbeatCount;

    private void sendHeartbeat() {
        // The first tick after a restart skips the ping, and later ticks ping only while the IM
        // connection is up.
        if (heartbeatCount > 0) {
            if (MarsServiceProxy.getInstance().isConnected()) {
                MessageManager.getInstance().sendPing("heartbeat");
            }
        }
        // Read status syncs on every tick, including the first, while the team setting is on and
        // the user is logged in.
        if (app.team.settings.TeamPrefs.isAlwaysEnabled()) {
            if (uf.AccountState.isLoggedIn()) {
                ReadStatusStore.getInstance().sync();
            }
        }
    }

    /**
     * Removing the pending callback first stops a second loop from running alongside the new one.
     * Calling run directly makes the first tick happen at once on the caller's thread.
     */
    private void restartHeartbeat() {
        stopHeartbeat();
        heartbeatCount = 0;
        heartbeatTask.run();
    }

    private void stopHeartbeat() {
        heartbeatHandler.removeCallbacks(heartbeatTask);
    }

    /**
     * A finishing activity is dropped here and null is returned, so callers get either a live
     * activity or null.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if (this.currentActivity != null) {
            if (this.currentActivity.isFinishing()) {
                this.currentActivity = null;
            }
        }
        return this.currentActivity;
    }

    /**
     * In the main process it starts the cold-start timer as early as possible. The sandbox service
     * is loaded through the class loader, and here it is only described in a log line.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (EContactApplication.isMainProcess()) {
            app.timer.TimeTracker.INSTANCE.start("cold_start");
        }
        ISandbox service = com.galvonex.module.ServiceLoaderHelper.loadService(ISandbox.class, getClassLoader());
        if (service != null) {
            Log.w("sandbox", "onAttachBaseContext -- " + service.describe(this));
        }
    }

    /**
     * Locale comes from getLocales on API 24 and above, and from the older locale field below
     * that. The main process may restart for a language change, while the IM service process only
     * refreshes the language values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (EContactApplication.isMainProcess()) {
            AppLanguage oldLang = LanguageHelper.getLanguage();
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    newConfig.getLocales().get(0) : newConfig.locale;
            if (AppLanguage.AUTO == oldLang) {
                // 旧的是自动模式
                String oldLangName = AppLanguage.AUTO.language;
                AppLanguage.updateValues(locale);
                if (!TextUtils.equals(oldLangName, AppLanguage.AUTO.language)) {
                    // 自动模式的语言发生变化，才检测重启
                    if (LanguageHelper.needsRestart(AppLanguage.AUTO)) {
                        ChangeLanguageActivity.restart();
                    }
                }
            } else {
                AppLanguage.updateValues(locale);
            }
        }
        if (EContactApplication.isImServiceProcess()) {
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    newConfig.getLocales().get(0) : newConfig.locale;
            AppLanguage.updateValues(locale);
        }
    }

    @Override
    public void onCreate() {
        appContext = this; // 将该对象保存在appContext中
        // appContext is replaced on every onCreate, but instance2 keeps the first instance.
        if (instance2 == null) {
            instance2 = this;
        }
        // The static fields are set before super.onCreate, so anything it reaches through
        // getAppContext or getInstance gets non-null values.
        super.onCreate();

        // The logger starts only when the calendar state is enabled, and only in the main or IM
        // service process.
        if (r9.CalendarState.isCalendarEnabled() && (EContactApplication.isMainProcess()
                || EContactApplication.isImServiceProcess())) {
            initLogger();
        }

        boolean isBlocked = false;
        ISandbox service = com.galvonex.module.ServiceLoaderHelper.loadService(ISandbox.class, getClassLoader());
        if (service != null) {
            isBlocked = service.isBlocked(this);
            Log.w("sandbox", "onCreate -- sandbox sandboxBlock: " + isBlocked);
        }
        // A blocked app skips everything below, including createConfig, so getConfig returns null
        // and no receivers or bridges are registered.
        if (isBlocked) {
            return;
        }

        config = createConfig();

        setupStrictMode();

        LanguageHelper.init();

        // The environment is switched first, so the next line reads the envName for the chosen
        // server type.
        app.session.ServerEndpoints.switchEnvironment(appContext, app.team.settings.AppPrefs.getServerType());
        rk.AppContext.setEnvName(app.session.ServerEndpoints.envName);
        rk.AppContext.setCustomNoticeSound(FeatureConfigsManager
                .getInstance()
                .getBoolean("customNoticeSound", false));
        rk.AppContext.setNoticeSoundUri(Uri
                .parse("android.resource://"
                        + getPackageName()
                        + "/2131755019"));
        // The default is "15". A value such as "20" sets the limit to 20, while a value that
        // cannot be parsed leaves MAX_MANAGER_COUNT unchanged.
        String groupManagerCount = FeatureConfigsManager
                .getInstance()
                .getString("groupManagerCount", "15");
        try {
            Group.MAX_MANAGER_COUNT = Integer
                    .parseInt(groupManagerCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        restoreSession();
        // Database users get the shared helper instance through this provider.
        ag.DbProviderRegistry.getInstance().setProvider(new ag.DbProvider() {
            @Override
            public SQLiteOpenHelper getOpenHelper() {
                return com.melvenix.android.dao.DatabaseHelper.getInstance();
            }
        });
        dp.ImProvider.enabled = true;
        dp.ImProvider.serverHost = "intranet.example";
        if (r9.CalendarState.isCalendarEnabled() && EContactApplication.isMainProcess()) {
            SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        }

        if (EContactApplication.isMainProcess()) {
            MessageManager.getInstance().init(this);
        }
        EContactApplication.isMainProcess();
        // On API 24 and above, receivers declared in the manifest no longer get
        // CONNECTIVITY_CHANGE, so both receivers are registered at runtime here.
        if (EContactApplication.isMainProcess() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(new NetCheckReceiver(), filter);
            registerReceiver(new NetworkStateReceiver(), filter);
        }
        // Init sdk
        if (EContactApplication.isMainProcess()) {
            z9.SdkManager.getInstance().init(fa.SdkConfigFactory.create());
        }

        if (EContactApplication.isMainProcess()) {
            VoiceManager.setCallback(new app.appbridge.MelveNixRuntimeBridge());
            app.location.LocationManager.setProvider(new app.appbridge.LbsLogBridge());
        }

        if (EContactApplication.isMainProcess()) {
            ot.PersonManager.register(new app.appbridge.SearchBridge());
            su.ForwardManager.register(new app.appbridge.ForwardBridge());
            com.galvonex.attendance.controll.ControllerHolder.register(new app.appbridge.AttendanceAppBridge());
        }
        if (r9.CalendarState.isCalendarEnabled() && EContactApplication.isMainProcess()) {
            app.hybrid.WebCoreManager.initX5(getApplicationContext());
        }

        if (EContactApplication.isMainProcess()) {
            watchAppState();
        }

        // The app initializer runs in both the main and the IM service process; the steps above it
        // were limited to the main process.
        if (EContactApplication.isMainProcess() || EContactApplication.isImServiceProcess()) {
            d9.AppInitializer.init(this);
        }

        if (EContactApplication.isMainProcess()) {
            registerActivityLifecycleCallbacks(new app.session.AppLifecycleTracker());
        }

        if (EContactApplication.isMainProcess()) {
            ModuleRegistry.getInstance().init(this);
        }

        // On a time zone change it refreshes the formatters and caches first, then sends a local
        // broadcast, so in-process listeners read the updated values.
        if (EContactApplication.isMainProcess() || EContactApplication.isImServiceProcess()) {
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DateTimeFormatUtils.updateTimeZones();
                    TimeUtils.refresh();
                    dc.CurrentUser.clearCache();
                    ki.TimeZoneCache.reset();
                    com.galvonex.attendance.util.TimeFormatter.refresh();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galvonex.actions.TIMEZONE_CHANGE"));
                }
            }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        }

        com.galvonex.utils.AppUtils.init(this);

        com.galvonex.framework.router.RouterRequest.addFeature(new dt.RouteFeature());

        if (EContactApplication.isMainProcess()) {
            registerMenuModules();
        }

        k8.AppBootstrap.init(this);

        // Runs in every process.
        initNetworkFlags();

        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST");
        // The download receiver is registered in every process, on the static context.
        getAppContext().registerReceiver(new DownloadReceiver(), downloadFilter);

        if (EContactApplication.isMainProcess()) {
            com.melvenix.android.ui.notification.NotificationHelper.getInstance().start();
        }

        if (EContactApplication.isMainProcess()) {
            boolean isPushPlatform = false;
            // Push is set up only on a Heytap ROM or when the manufacturer name matches one of the
            // two checked strings, compared case-insensitively.
            if (RomUtils.isHeytapRom()
                    || "oneplus".equalsIgnoreCase(Build.MANUFACTURER)
                    || "realme".equalsIgnoreCase(Build.MANUFACTURER)) {
                isPushPlatform = true;
            }
            if (isPushPlatform) {
                HeytapPushManager.init(this, false);
            }
        }

        EContactApplication.isMainProcess();
        // IM service setup runs only in the IM service process.
        if (EContactApplication.isImServiceProcess()) {
            ru.ImServiceInitializer.init(this);
        }

        if (EContactApplication.isMainProcess()) {
            // IM preparation runs on an RxJava IO thread, so it does not hold up onCreate on the
            // main thread.
            Observable.create(this::prepareIm)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }

        if (EContactApplication.isMainProcess()) {
            os.SelectorManager.getInstance().register(new qs.IMMessageSelector());
            os.SelectorManager.getInstance().register(new vs.MergeMessageSelector());
            os.SelectorManager.getInstance().register(new app.qrcode.FileSelector());
            os.SelectorManager.getInstance().register(new rs.ImageSelector());
            // RefreshSelector is added with registerFirst, unlike the other four selectors.
            os.SelectorManager.getInstance().registerFirst(new vs.RefreshSelector());
        }

        if (EContactApplication.isMainProcess()) {
            disableFeatureFlag();
        }

        if (EContactApplication.isMainProcess()) {
            jj.StartupFlags.configure(true);
        }

        // The delegate helper runs last, after every other step, and is told whether this is the
        // main process.
        DelegateHelper.INSTANCE.parseApplicationCreated(this, EContactApplication.isMainProcess());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideConfiguration.trimMemory(this);
    }

    /**
     * The single lock is created on first use and tagged with the class's simple name. It is
     * acquired only when it is not already held, so one releaseWakeLock call frees it. Both
     * methods are synchronized on the application.
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    getClass().getSimpleName());
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * The lock object is kept after release, so the next acquire reuses it.
     */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 获取全局上下文对象
     */
    public static Context getAppContext() {
        return appContext;
    }

    private void disableFeatureFlag() {
        app.filepicker.FeatureSwitch.enabled = false;
    }

    /**
     * Casts the static context to this class and returns false until the first foreground callback
     * has run.
     */
    public static boolean isAppForeground() {
        MelvenixApplication app = (MelvenixApplication) appContext;
        return app.isInForeground();
    }

    private boolean isInForeground() {
        return inBackground != null ? !inBackground : false;
    }

    /**
     * Runs on the IO scheduler from onCreate. The emitter is not used.
     */
    private void prepareIm(ObservableEmitter emitter) throws Exception {
        in.ImInitializer.init(getApplicationContext());
    }

    public static MelvenixApplication getInstance() {
        return instance2;
    }

    public xe.AppConfig getConfig() {
        return config;
    }

    /**
     * Subclasses can override this to supply their own config. onCreate calls it once, unless the
     * sandbox block returns early.
     */
    protected xe.AppConfig createConfig() {
        return xe.AppConfig.DEFAULT;
    }

    /**
     * Ticks completed since the last foreground restart, read without synchronization.
     */
    public int getHeartbeatCount() {
        return heartbeatCount;
    }

    /**
     * getCurrentActivity clears this reference once the activity is finishing.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /** A voice message starts playing: other players pause while it holds the audio focus. */
    @SuppressWarnings("deprecation")
    public void onVoiceStart() {
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(null,
                android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** The voice message stopped: the audio focus goes back. */
    @SuppressWarnings("deprecation")
    public void onVoiceStop() {
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
    }
}
