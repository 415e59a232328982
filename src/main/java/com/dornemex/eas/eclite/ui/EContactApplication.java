/*
 * Sets up process-wide services when the app process starts and restores the last user's session.
 * It also tells the main process apart from helper processes by process name. onCreate assigns the
 * static instance first, because getProcessName can fall back on it. It then registers named
 * services with ServiceLocator and runs the initializers. Only after the user accepts via
 * CalendarState does it start device id, crash reporting, location, socket and Firebase. After
 * that it opens the per-user Room database for the cached user id. onLoginResult repeats the
 * per-user part after a login: it fills Me, records the ids in ConfigStore, resets the databases
 * and reopens Room for the new user. UserSession.enterpriseMode and the LoginState fields are
 * static state shared with the rest of the app.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import uf.AccountState;

import app.network.UserAgentProvider;

import appconfig.AppInitializer;
import appconfig.ConfigStore;

import appstate.AppStateMonitor;

import com.google.firebase.FirebaseApp;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.android.service.JsBridgeService;
import com.galvonex.android.service.RuntimeService;
import com.galvonex.android.service.TraceEventService;
import com.galvonex.care.service.CareService;
import com.galvonex.care.service.ICareHelpService;
import com.galvonex.care.service.ICareService;
import com.galvonex.service.INavigationService;
import com.galvonex.service.NavigationService;
import com.galvonex.room.base.RoomDatabaseManager;
import com.galvonex.utils.CrashReportHelper;
import com.galvonex.utils.CrashReporter;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ShortcutBadgeHelper;

import app.session.ServerEndpoints;
import app.session.UserSession;

import config.AppConfig;

import app.AppContext;

import database.DbHelper;

import db.ResourceUtils;
import db.StringUtils;

import config.ImageCompressConfig;

import location.LocationUtils;

import logging.Logger;

import login.LoginState;

import modules.ModuleRegistry;

import prefs.AppPrefs;
import app.team.settings.CommonAdPrefs;
import app.team.settings.TeamPrefs;

import state.CalendarState;

import io.reactivex.functions.Consumer;

import io.reactivex.plugins.RxJavaPlugins;

import locator.ServiceLocator;

import socket.SocketManager;

import startup.StartupInitializer;

import database.DatabaseManager;

import appcontext.AppContextHolder;
import util.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class EContactApplication extends Application {

	/**
	 * Assigned at the start of onCreate; getInstance returns it, and getProcessName reads it when
	 * /proc/self/cmdline is unavailable.
	 */
	private static EContactApplication instance;
	/**
	 * Cache for getProcessName; it stays null after a failed or empty read, so the next call tries
	 * again.
	 */
	private static String processName;

	public static void markActivityHidden() {
		Logger.debug("melvenix", "activityVisible set false");
		UserSession.enterpriseMode = false;
	}

	/**
	 * Calls onForeground only on a change from hidden to visible. Two visible calls in a row
	 * notify once, and the flag must go back to false through markActivityHidden before the next
	 * notification.
	 */
	public static void markActivityVisible() {
		Logger.debug("melvenix", "activityVisible set true");

		if (!UserSession.enterpriseMode) {
			AppStateMonitor.getInstance().onForeground();
		}
		UserSession.enterpriseMode = true;
	}

	// 创建数据目录
	private void createDataDir() {
		File datadir = new File(ImageCompressConfig.getDataDir());

		if (!datadir.exists()) {
			datadir.mkdirs();
		}
	}

	/**
	 * The first line of /proc/self/cmdline holds the process name, for example "package:imservice"
	 * for a secondary process. Its arguments end in NUL characters, and trim removes them because
	 * trim strips every character at or below a space. A read error or an empty line returns null
	 * without caching.
	 */
	public static String getProcessName() {
		if (processName != null) {
			return processName;
		}
		File file = new File("/proc/self/cmdline");
		if (!file.exists() || file.isDirectory())
			return processName = instance.getApplicationInfo().processName;
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream(file)));
			String line = br.readLine();
			if (!TextUtils.isEmpty(line))
				return processName = line.trim();
		} catch (Exception e) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return processName;
	}

	/**
	 * Android names secondary processes "package:suffix", so a name containing ":imservice" marks
	 * that service process.
	 */
	public static boolean isImServiceProcess() {
		return getProcessName() != null && getProcessName().contains(":imservice");
	}

	/**
	 * Only the main process name has no colon; a null name counts as not main.
	 */
	public static boolean isMainProcess() {
		return getProcessName() != null && !getProcessName().contains(":");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes in secondary dex files
		// can load.
		MultiDex.install(this);
	}

	/**
	 * Unlike getProcessName, this looks up the pid among ActivityManager's running processes on
	 * every call. It returns null if the list is null or has no matching entry.
	 */
	public String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess: appProcesses) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}

	/**
	 * DbHelper is closed before its state is reset, and DatabaseManager is reset last;
	 * onLoginResult calls this while holding DbHelper.lock.
	 */
	public void resetDb(){
		DbHelper.close();
		DbHelper.reset();
		DatabaseManager.reset();
	}

    /**
     * Releases any open Room database before opening the one for userId, so only one user's
     * database is open. onCreate calls this even when the cached id is blank.
     */
    public void initForUser(String userId) {
        RoomDatabaseManager.release();
		RoomDatabaseManager.open(this, userId);
    }

    @Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// onExtraInit runs before AppContext, MMKV and ServiceLocator are set up, so subclass
		// overrides cannot rely on them.
		if (isMainProcess()) {
            ShortcutBadgeHelper.registerBadgers();
		}
		if (isMainProcess()) {
			onExtraInit();
		}
		AppContext.init(this);
		ResourceUtils.init(this);
		AppContextHolder.init(this);
        // 初始化MMKV
        MMKV.initialize(this);
        AppPrefs.getInstance();
        ServiceLocator.getInstance().init(this);
        ServiceLocator.getInstance().register("JsBridgeUtil", new JsBridgeService());
        ServiceLocator.getInstance().register("runtime", new RuntimeService());
        ServiceLocator.getInstance().register("TraceEvent", new TraceEventService());
        ServiceLocator.getInstance().register(INavigationService.NAME, new NavigationService());
        // One CareService object is registered under both names, so the two interfaces resolve to
        // the same instance.
        CareService careService = new CareService();
        ServiceLocator.getInstance().register(ICareService.NAME, careService);
        ServiceLocator.getInstance().register(ICareHelpService.NAME, careService);
		// Until the user accepts, this launch skips device id, crash reporting, location, the
		// socket and Firebase; the rest of startup still runs.
		boolean installProtocolAccepted = CalendarState.isAccepted();
		if(installProtocolAccepted){
			DeviceIdManager.getInstance().fetchAndResolve(false, false, null);
			CrashReportHelper.initCrashReport(this);
			LocationUtils.init(this);

			SocketManager socketInit = SocketManager.INSTANCE;
			socketInit.setDebug(false);
			socketInit.init(this, ServerEndpoints.dataUrl, UserAgentProvider.getUserAgent());
			if (isMainProcess()) {
                FirebaseApp.initializeApp(this);
				//配置crashlytics
				CrashReporter.INSTANCE.initCrashlytics(this);
			}
		}
		StartupInitializer.init(this);
		ModuleRegistry.init(this);

		Logger.enabled = false;

		AppConfig.getInstance().load();
		// A false result from AppInitializer aborts startup with a RuntimeException;
		// NetworkExecutor receives its config only after init succeeds.
		boolean init = AppInitializer.getInstance().attach(this).init();
		if (!init) {
			throw new RuntimeException(ResourceUtils.getString(R.string.init_fail_sure_androidmanifest_set));
		}
		NetworkExecutor.setConfig(AppInitializer.getInstance().getConfig());
		if (isMainProcess()) {
			createDataDir();
		}

		ConfigStore.getInstance().preload();

		// Restores the previous session. The cached user id selects the Room database, and a
		// logged-in account also sets openId and team prefs.
		String userId = Cache.getCurrentUserId();
		initForUser(userId);
        if (!StringUtils.isBlank(userId)) {
            LoginState.userId = userId;
            if(AccountState.isLoggedIn()) {
                LoginState.openId = Me.get().openId;

				String curProcessName = getCurrentProcessName();
				Logger.info("EMP", "CurProcessName:" + curProcessName);
				// By default the main process is named after the package, so only the main process
				// resets the shared databases.
				if(getPackageName().equals(curProcessName)) {
					resetDb();
				}
				TeamPrefs.prepareStore(Me.get().open_eid);
			}
		}
		if(isMainProcess()) {
            // Without a handler, RxJava passes undeliverable errors to the thread's
            // uncaught-exception handler; this one only logs them.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable != null) {
                        Logger.error("rxjava-yzj", "handle global exception:::" + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                }
            });
		}
	}

	/**
	 * Empty hook for subclasses, called only in the main process and early in onCreate.
	 */
	protected void onExtraInit() {

	}

	public static EContactApplication getInstance() {
		return instance;
	}

	/**
	 * A null result leaves Me unchanged, so Me's existing id is used. loggedIn is set even when
	 * that id is blank, and the id is saved to Cache in every case.
	 */
	public void onLoginResult(BaseLoginRequest.LoginResult result) {
		if (result != null) {
			fillMeFromLogin(result);
		}
		String userId = Me.get().id;
		LoginState.loggedIn = true;
		if (!StringUtils.isBlank(userId)) {
            LoginState.userId = userId;
            LoginState.openId = Me.get().openId;
			ConfigStore.getInstance().put("switch_company_current", LoginState.openId+Me.get().open_eid);
			String userIds = ConfigStore.getInstance().get("Login_Personid_list");
			if (StringUtils.isBlank(userIds)) {
				ConfigStore.getInstance().put("Login_Personid_list", userId);
			} else {
				// Each login appends its id, even a repeated one: "a,b" becomes "a,b,a" when user
				// a logs in again.
				userIds += "," + userId;
				ConfigStore.getInstance().put("Login_Personid_list", userIds);
			}
			String curProcessName = getCurrentProcessName();
			Logger.info("EMP", "CurProcessName:" + curProcessName);
			if(getPackageName().equals(curProcessName)) {
				Logger.verbose("yzj-im", "EContactApplication onMessage, reset db, going to enter critical area");
				// Holding DbHelper.lock stops other code that synchronizes on it from touching the
				// database while it is closed and reset.
				synchronized (DbHelper.lock) {
					resetDb();
				}
				Logger.verbose("yzj-im", "EContactApplication onMessage, reset db, exited critical area");
			}
			initForUser(userId);

			CommonAdPrefs.clearCommonAd();
		}
		Cache.saveUserId(userId);
	}

	/**
	 * photoId is the DesCipher-encrypted photo URL, or "" when the URL is empty. An exception
	 * partway through leaves Me partly updated and skips Me.put.
	 */
	public void fillMeFromLogin(BaseLoginRequest.LoginResult result) {
		try{
		    Me me = Me.get();
			me.id = result.userId;

			me.photoUrl = result.getPhotoUrl();
            me.photoId = StringUtils.isEmpty(me.photoUrl) ?"" : DesCipher.encrypt(me.photoUrl);
            me.name = result.getName();
            me.department = result.department;
            me.defaultPhone = result.defaultPhone;
			me.jobNo = result.jobNo;
			me.jobTitle = result.jobTitle;
			me.email = result.email;
			me.isAdmin = result.isAdmin;
            Me.put(me);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
