/*
 * Holds the server addresses as mutable static fields and switches the app between server
 * environments. switchEnvironment maps a numeric type to an endpoint taken from manifest metadata
 * or a fixed value, stores it in baseUrl, pushes it to HostConfig, AppContext and NetworkExecutor,
 * and saves the type in AppPrefs. When the type actually changes, caches are cleared first and the
 * app is restarted, optionally after a confirmation dialog.
 */
package app.session;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import sync.SyncManager;

import app.team.settings.AppPrefs;
import app.team.settings.TeamPrefs;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.yhej.yzj.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ActivityIntentTools;
import db.HighlightUtils;

import config.HostConfig;

import files.FilePathUtils;

import java.io.File;

import lifecycle.AppExitHelper;

import app.AppContext;

import cache.CacheCleaner;

public final class ServerEndpoints {

	public static final String envName = EnvConfig.getEnvName();
	public static String baseUrl = "https://www.cloudwork.example";
    public static String staticUrl = "https://static.cloudwork.example";
    public static String dataUrl = "https://data.teamapp.example/c";
    public static boolean restartRequired = false;
    public static String suffix = "_ext";

    /**
     * Builds the photo address from baseUrl as it is at call time; a null userId gives an address
     * ending in an empty userId parameter.
     */
    public static String getPhotoUrl(String userId) {
        String url = (baseUrl + "/space") + "/c/photo/load?userId=";
        if (userId != null) {
            url = url + userId;
        }
        return url;
    }

    /**
     * Returns the team's withdraw duration when it is numeric, else 30; for example "5" gives 5,
     * while an empty value or "abc" gives 30.
     */
    public static int getLimit() {
        String withdrawDuration = TeamPrefs.getWithdrawDuration();
        if (HighlightUtils.isNumeric(withdrawDuration)) {
            return Integer.parseInt(withdrawDuration);
        }
        return 30;
    }

	/**
	 * Maps a prefix to a type: dev/ to 1, test/ to 4 and kdtest/ to 2. Any other text, and null,
	 * leave the environment unchanged.
	 */
	public static void switchByPrefix(Context context, String str) {
		if (str == null)
			return;
		if (str.startsWith("dev/"))
			switchEnvironment(context, 1);
		else if (str.startsWith("test/"))
			switchEnvironment(context, 4);
		else if (str.startsWith("kdtest/"))
			switchEnvironment(context, 2);
	}

	public static void switchEnvironment(final Context context, int newType) {

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without the package info the metadata cannot be read, so nothing is switched.
		if (appInfo == null)
			return;

		// This must be compared before the switch below stores newType; otherwise a change would
		// never be detected.
		boolean changed = AppPrefs.getServerType() != newType;
		if (changed)
			CacheCleaner.clearAll();

		switch (newType) {
		case 1:
			baseUrl = appInfo.metaData.getString("dev_open_endpoint");
			HostConfig.getInstance().setEndpoint(appInfo.metaData.getString("dev_open_endpoint"));
			AppPrefs.setServerType(1);
			break;
		case 2:
			baseUrl = appInfo.metaData.getString("kdtest_open_endpoint");
			HostConfig.getInstance().setEndpoint(appInfo.metaData.getString("kdtest_open_endpoint"));
			AppPrefs.setServerType(2);
			break;
		case 4:
			baseUrl = appInfo.metaData.getString("devtest_open_endpoint");
			HostConfig.getInstance().setEndpoint(
					appInfo.metaData.getString("devtest_open_endpoint"));
			AppPrefs.setServerType(4);
			break;
		case 8:
			baseUrl = "https://newapptest.cloudwork.example";
			HostConfig.getInstance().setEndpoint("https://newapptest.cloudwork.example");
			AppPrefs.setServerType(8);
			break;
		// Any type other than 1, 2, 4 or 8 is stored as 0, and it uses the overseas node domain
		// when one is set.
		default:

			if (!TextUtils.isEmpty(TeamPrefs.getOverseasNodeDomain())) {
				baseUrl = TeamPrefs.getOverseasNodeDomain();
			} else {
				baseUrl = appInfo.metaData.getString("open_endpoint");
			}
			HostConfig.getInstance().setEndpoint(baseUrl);
			AppPrefs.setServerType(0);
			break;
		}
		AppContext.setEndpoint(baseUrl);
		NetworkExecutor.setEndpoint(baseUrl);

		if (changed) {
			// Once the user confirms, the tip flag is turned off, so later changes restart at once
			// without asking.
			if (AppPrefs.getShowEnvChgTip())
				DialogUtils.showDialog(
						context,
						context.getString(R.string.tip),
						context.getString(R.string.please_restart_app),
						null,
						null,
						context.getString(R.string.sure),
						new MyDialogBase.OnButtonClickListener() {

							@Override
							public void onClick(View v) {
								AppPrefs.setShowEnvChgTip(false);

								restartApp(context);
							}

						}, false, false);
			else
				restartApp(context);
		}
	}

	/**
	 * Runs the exit hooks, deletes the mini-app directory and requests the launcher, all before
	 * killing its own process.
	 */
	public static void restartApp(final Context context) {
		AppExitHelper.getInstance().onExit();
		FilePathUtils.deleteFile(new File(
				PathUtils.getMiniAppPath()));
		ActivityIntentTools.openLauncherAlias(
				context, null);
		SyncManager.getInstance().release();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
