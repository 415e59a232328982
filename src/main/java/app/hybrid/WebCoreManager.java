/*
 * Central helper for the app's web pages: it picks between the X5 core and the system WebView,
 * keeps per-host media permission grants, decides which URL schemes may open other apps, and
 * stores web debug switches in preferences. The single instance holds the grant map and a lazily
 * built scheme set, and reset() clears both along with cookies. At start, preload() queues an
 * idle-time check of the system WebView version that may store WEB_AUTO_SYS_REASON. canLoadX5()
 * and getAutoCoreReason() read that value when the eid flag webDefaultCoreByVersion is 1, so the
 * check must have run before they can prefer the system core. Permission requests pass from
 * handlePermissionRequest() into PermissionPrompt and its two listeners.
 */
package app.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.yhej.yzj.R;
import com.galvonex.config.FeatureConfigsManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;
import app.team.settings.AppPrefs;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;
import db.ResourceUtils;
import permission.PermissionUtils;
import app.AppContext;

public class WebCoreManager {
    private static final String TAG = "i";
    /**
     * 已授权的媒体权限 host -> 已授权的资源
     */
    final Map<String, String> grantedPermissions = new HashMap<>();
    private static WebCoreManager instance;

    /**
     * Schemes added here are accepted by isWhiteScheme() whatever the remote list says, and they
     * survive reset(), which clears only whiteSchemes.
     */
    private WebCoreManager() {
        defaultSchemes.add("tel");
        defaultSchemes.add("sms");
        defaultSchemes.add("smsto");
        defaultSchemes.add("mailto");
        defaultSchemes.add("weixin");
        defaultSchemes.add("alipays");
        defaultSchemes.add("hwwelink");
    }

    /**
     * Created on first call; the one instance keeps grant and scheme state for the process until
     * clearAll() or reset() empties it.
     */
    public static WebCoreManager getInstance() {
        if (instance == null) {
            instance = new WebCoreManager();
        }
        return instance;
    }

    /**
     * Does anything only while the X5 core is not yet initialized; it allows the core download
     * over mobile data and logs download, install and init progress. Static, so it needs no
     * manager instance.
     */
    public static void initX5(Context context) {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int errorCode) {
                    Logger.e(TAG, "onDownloadFinish: " + errorCode);
                }

                @Override
                public void onInstallFinish(int errorCode) {
                    Logger.e(TAG, "onInstallFinish: " + errorCode);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    Logger.e(TAG, "onDownloadProgress: " + progress);
                }
            });
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    Logger.e(TAG, "onViewInitFinished: " + isX5Core);
                }

                @Override
                public void onCoreInitFinished() {
                    Logger.e(TAG, "onCoreInitFinished: ");
                }
            });
        }
    }

    /**
     * Reads the major number before the first dot: "86.0.4240.99" gives 86 and passes,
     * "79.0.3945.136" gives 79 and fails. Null or empty input returns false, and a non-numeric
     * major is caught and also returns false.
     */
    private boolean isGoodChromeVersion(String version) {
        Logger.e(TAG, "isGoodChromeVersion: " + version);
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            String[] subs = version.split("\\.");
            Logger.e(TAG, "isGoodChromeVersion: " + Arrays.toString(subs));
            if (subs.length > 0) {
                String sub = subs[0];
                Logger.e(TAG, "isGoodChromeVersion: " + sub);
                return Integer.parseInt(sub) >= 80;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the cached scheme white list; reset() drops that as well.
     */
    public void clearAll() {
        clearCookies();

        grantedPermissions.clear();
    }

    /**
     * Forgets the session's web state (on logout or a company switch): cookies, granted media
     * permissions and the team's scheme white list.
     */
    public void reset() {
        clearAll();
        // With the set null, the next isWhiteScheme() call rebuilds it from the current config, so
        // a new team's list takes effect.
        whiteSchemes = null;
    }

    /**
     * Prepares the web core choice at start: checks the system core version once the main thread
     * is idle.
     */
    public void preload() {
        // Only queues the check; its result is stored later, when the queue goes idle.
        checkSysCoreVersion();
    }

    /**
     * Each cookie store is cleared in its own try block, so a failure in the system store still
     * lets the X5 store be cleared.
     */
    public void clearCookies() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same condition as canLoadX5(): with the version flag on and a stored system reason,
     * that reason is shown; otherwise the text gives the X5-if-available explanation.
     */
    public String getAutoCoreReason() {
        if (PrefsManager.sharedEidPrefs().getInt("webDefaultCoreByVersion") == 1) {
            String sysReason = AppPrefs.getInstance().getString("WEB_AUTO_SYS_REASON");
            if (!TextUtils.isEmpty(sysReason)) {
                return ResourceUtils.getFormattedString(R.string.web_core_auto_format, sysReason);
            }
        }
        return ResourceUtils.getFormattedResString(R.string.web_core_auto_format, R.string.web_core_auto_if_x5);
    }

    /**
     * Built on the first isWhiteScheme() call from remote config and kept until reset() sets it to
     * null.
     */
    private Set<String> whiteSchemes;
    private final Set<String> defaultSchemes = new HashSet<>();

    /**
     * 是否是白名单中用于调起第三方应用的协议
     */
    public boolean isWhiteScheme(String scheme) {
        if (defaultSchemes.contains(scheme)) {
            return true;
        }
        // The config value is a comma-separated list, so "a,b" yields {a, b}; entries are matched
        // exactly, with no trimming or case folding.
        if (whiteSchemes == null) {
            String urlSchemesStr = FeatureConfigsManager.getInstance().getString("urlSchemesWhiteList", "");
            String[] schemes = urlSchemesStr.split(",");
            whiteSchemes = new HashSet<>(Arrays.asList(schemes));
            Logger.e(TAG, "isWhiteScheme: " + whiteSchemes.size());
        }
        return whiteSchemes.contains(scheme);
    }

    /**
     * 0 means automatic and is decided by canLoadX5(), 1 forces X5, and any other value, for
     * example 2, selects the system core.
     */
    public boolean shouldUseX5Core() {
        int setting = getCoreSetting();
        if (setting == 0) {
            return canLoadX5();
        } else {
            return setting == 1;
        }
    }

    /**
     * A stored system reason rules out X5 only while the eid flag is 1; otherwise QbSdk decides
     * for the app context.
     */
    public boolean canLoadX5() {
        if (PrefsManager.sharedEidPrefs().getInt("webDefaultCoreByVersion") == 1) {
            String sysReason = AppPrefs.getInstance().getString("WEB_AUTO_SYS_REASON");
            if (!TextUtils.isEmpty(sysReason)) {
                return false;
            }
        }
        return QbSdk.canLoadX5(AppContext.getContext());
    }

    /**
     * The Activity is used for the runtime permission checks and as the dialog host; the dialog
     * itself is posted with runOnUiThread.
     */
    public void handlePermissionRequest(final Activity activity, final PermissionRequest permissionRequest) {
        // Arrays.toString gives for example "[android.webkit.resource.VIDEO_CAPTURE]"; this whole
        // bracketed string is the unit matched against earlier grants.
        final String resourcesString = Arrays.toString(permissionRequest.getResources());
        final String uri;
        // Without a host the key is a fresh UUID, so such a request never matches an earlier grant
        // and always goes through the checks below.
        if (permissionRequest.getOrigin() != null && permissionRequest.getOrigin().getHost() != null) {
            uri = permissionRequest.getOrigin().getHost();
        } else {
            uri = UUID.randomUUID().toString();
        }
        String grantedBefore = grantedPermissions.get(uri);
        // Substring match: a stored "[A, B]" covers a later "[A, B]" but not "[A]", because "[A]"
        // does not occur inside it.
        if (grantedBefore != null && grantedBefore.contains(resourcesString)) {
            permissionRequest.grant(permissionRequest.getResources());
            return;
        }
        final String permissionTip;
        boolean request_camera = false;
        boolean request_audio = false;
        // Only video and audio capture set a flag; other resource types set neither, and they
        // alone lead to the direct grant below.
        for (String perm : permissionRequest.getResources()) {
            if (TextUtils.equals(perm, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                request_camera = true;
            } else if (TextUtils.equals(perm, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                request_audio = true;
            }
        }
        if (request_camera) {
            if (request_audio) {
                permissionTip = ResourceUtils.getString(R.string.web_permission_request_tip_camera_and_mic);
            } else {
                permissionTip = ResourceUtils.getString(R.string.web_permission_request_tip_camera);
            }
        } else if (request_audio) {
            permissionTip = ResourceUtils.getString(R.string.web_permission_request_tip_mic);
        } else {
            // Neither camera nor microphone was asked for: the request is granted at once and
            // recorded, and no dialog is shown.
            permissionRequest.grant(permissionRequest.getResources());
            grantedPermissions.put(uri, grantedBefore + resourcesString);
            return;
        }
        // These flags track the app's own runtime permissions, separate from what the page asked
        // for; they only choose the toast text shown after the user grants.
        boolean no_camera = false, no_mic = false;
        if (request_camera) {
            no_camera = !PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA);
        }
        if (request_audio) {
            no_mic = !PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
        }
        final String permissionToastTip;
        if (no_camera) {
            if (no_mic) {
                permissionToastTip = ResourceUtils.getString(R.string.web_permission_request_tip_camera_and_mic);
            } else {
                permissionToastTip = ResourceUtils.getString(R.string.web_permission_request_tip_camera);
            }
        } else if (no_mic) {
            permissionToastTip = ResourceUtils.getString(R.string.web_permission_request_tip_mic);
        } else {
            permissionToastTip = null;
        }
        // The prompt carries grantedBefore as read above, and GrantListener appends to it if the
        // user accepts.
        activity.runOnUiThread(new PermissionPrompt(this, activity, permissionRequest, permissionTip, uri, grantedBefore, resourcesString, permissionToastTip));
    }

    public static boolean isDeleteX5UserAgent() {
        // True only when the eid preference is exactly 1; an unset value or any other value gives
        // false.
        return PrefsManager.sharedEidPrefs().getInt("webDeleteX5UserAgent") == 1;
    }

    /**
     * Returns a crash report callback that logs each crash through WebLog and attaches the X5
     * crash extra message under the key x5crashInfo. Both methods are synchronized on the callback
     * object, so concurrent crash reports are handled one at a time.
     */
    public static CrashReport.CrashHandleCallback createCrashCallback(final Context context) {
        CrashReport.CrashHandleCallback handleCallback = new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                WebLog.log("onCrashHandleStart|crashType=" + crashType + "|errorType=" + errorType + "|errorMessage=" + errorMessage + "|errorStack=" + errorStack);
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                String x5CrashInfo = WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5CrashInfo);
                WebLog.log("onCrashHandleStart|x5CrashInfo=" + x5CrashInfo);
                return map;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    WebLog.log("onCrashHandleStart2GetExtraDatas|crashType=" + crashType + "|errorType=" + errorType + "|errorMessage=" + errorMessage + "|errorStack=" + errorStack);
                    // The extra data is a fixed UTF-8 string; null is returned only if building it
                    // throws.
                    return "Extra data.".getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        };
        return handleCallback;
    }

    public static int getDefaultH5InputAccept() {
        return 1;
    }

    public boolean isH5InputAccept() {
        // Team config may override the default of 1, and only the value 1 enables input accept.
        return TeamPrefs.getConfigValue("h5InputAccept", getDefaultH5InputAccept()).intValue() == 1;
    }

    public boolean isShowConsole() {
        return AppPrefs.getInstance().getBooleanOrDefault("web_show_console", false);
    }

    public boolean isShowConsoleWorkbench() {
        return AppPrefs.getInstance().getBooleanOrDefault("web_show_console_workbench", false);
    }

    public int getCoreSetting() {
        // Read by shouldUseX5Core(): 0 is auto, 1 is X5, and other values mean the system core;
        // the default is 0.
        return AppPrefs.getInstance().getIntOrDefault("web_core_setting", 0);
    }

    public boolean isShowCore() {
        return AppPrefs.getInstance().getBooleanOrDefault("web_show_core", false);
    }

    public boolean isMediaPlaybackRequiresUserGesture() {
        return FeatureConfigsManager.getInstance().getBoolean("webViewMediaPlaybackRequiresUserGesture", true);
    }

    /**
     * Needs a Looper on the calling thread, since it uses that thread's queue; the check runs once
     * when the queue next goes idle.
     */
    public void checkSysCoreVersion() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PackageManager pm = AppContext.getContext().getPackageManager();
                if (pm != null) {
                    try {
                        // The system WebView package version is tried first; a missing package
                        // throws, is caught, and falls through to the user-agent check.
                        PackageInfo info = pm.getPackageInfo("com.google.android.webview", 0);
                        if (info != null) {
                            String version = info.versionName;
                            if (isGoodChromeVersion(version)) {
                                Logger.e(TAG, "queueIdle: save sys core by package");
                                AppPrefs.getInstance().putString("WEB_AUTO_SYS_REASON", ResourceUtils.getFormattedString(R.string.web_core_auto_sys_reason_package, version));
                                // Returning false removes the idle handler, so every path runs the
                                // check only once.
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Fallback: a throwaway WebView exposes the engine's user agent and is destroyed
                // as soon as that has been read.
                android.webkit.WebView webView = new android.webkit.WebView(AppContext.getContext());
                Logger.e(TAG, "queueIdle: " + webView.getSettings().getUserAgentString());
                String ua = webView.getSettings().getUserAgentString();
                webView.destroy();
                // The lazy group stops at the first space, so "Chrome/86.0.4240.99 Mobile" yields
                // "86.0.4240.99" for the version test.
                Pattern pp = Pattern.compile("(Chrome/)(.*?)( )");
                Matcher mm = pp.matcher(ua);
                if (mm.find()) {
                    String chromeVer = mm.group(2);
                    if (isGoodChromeVersion(chromeVer)) {
                        Logger.e(TAG, "queueIdle: save sys core by ua");
                        AppPrefs.getInstance().putString("WEB_AUTO_SYS_REASON", ResourceUtils.getFormattedString(R.string.web_core_auto_sys_reason_package, chromeVer));
                    }
                }
                // When neither check passes, nothing is written and any earlier stored reason
                // stays in place.
                return false;
            }
        });
    }

    public void setShowCore(boolean show) {
        AppPrefs.getInstance().putBoolean("web_show_core", show);
    }

    public void setShowConsole(boolean show) {
        AppPrefs.getInstance().putBoolean("web_show_console", show);
    }

    public void setShowConsoleWorkbench(boolean show) {
        AppPrefs.getInstance().putBoolean("web_show_console_workbench", show);
    }

    public void setCoreSetting(int coreSetting) {
        // Read back by getCoreSetting(); there is no range check, so any int is stored, and values
        // other than 0 and 1 act as system core.
        AppPrefs.getInstance().putInt("web_core_setting", coreSetting);
    }
}
