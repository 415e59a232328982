/*
 * Holds app-wide settings in one multi-process MMKV store named "melvenix_app", reached through
 * static getters and setters that call getInstance() and then the instance's typed put and get
 * helpers near the end. The single instance is built when the class loads. Its constructor opens
 * the store into the static mmkv field and moves any entries still left in a legacy
 * SharedPreferences file of the same name into it. Getters mostly pass a default that is returned
 * while the key is absent. A few keys are prefixed with the current user's id so that each account
 * keeps its own value.
 */
package app.team.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import app.AppContext;
import logging.Logger;

/**
 * Static entry point for app-wide settings kept in the multi-process MMKV store "melvenix_app".
 * Keys not prefixed with a user id are shared by every account on the device.
 */
public class AppPrefs {

    /**
     * Built during class initialization, before the static fields below; the constructor assigns
     * the static mmkv, so clearAll and setAppLocal, which use mmkv directly, work even before any
     * getInstance() call.
     */
    private static volatile AppPrefs instance = new AppPrefs();
    private static final Object lock = new Object();
    /**
     * The fallback is the loggedIn field, which no method here assigns, so an absent "is_login"
     * reads as false.
     */
    public static boolean isLogin() {
        return getInstance().getBooleanOrDefault("is_login", loggedIn);
    }


    // default value for "is_login" when nothing is stored yet
    private static boolean loggedIn = false;
    /**
     * Writes the stored flag only; the loggedIn fallback field keeps its value.
     */
    public static void setLoggedIn(boolean value) {
        getInstance().putBoolean("is_login", value);
    }


    /**
     * A path starting with "dev/", "test/" or "kdtest/" is never a release server; any other path,
     * and null, falls back to whether the stored ServerType is 0. For example "test/api" gives
     * false even when ServerType is 0, while "api/v1" gives true only when ServerType is 0.
     */
    public static boolean isReleaseServer(String serverPath) {
        if (serverPath == null) {
            return getServerType() == 0;
        } else if (serverPath.startsWith("dev/")
                || serverPath.startsWith("test/")
                || serverPath.startsWith("kdtest/")) {
            return false;
        } else {
            return getServerType() == 0;
        }
    }

    /**
     * These four checks each compare getServerType(), which reads 0 when nothing is stored, so on
     * a fresh store only isServerTypeZero() returns true.
     */
    public static boolean isServerTypeZero() {
        return getServerType() == 0;
    }

    public static boolean isServerTypeOne() {
        return getServerType() == 1;
    }

    public static boolean isServerTypeTwo() {
        return getServerType() == 2;
    }

    public static boolean isServerTypeEight() {
        return getServerType() == 8;
    }


    /**
     * Has no initializer: static initializers run in textual order after the instance field above
     * has already been built, so an initializer here such as = null would overwrite the store the
     * constructor just opened.
     */
    private static MMKV mmkv;

    private AppPrefs() {
        // MULTI_PROCESS_MODE lets the app's other processes open and share the same store.
        mmkv = MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE);
        SharedPreferences oldPrefs = AppContext.getContext().getSharedPreferences("melvenix_app", Context.MODE_PRIVATE);
        Map<String, ?> all = oldPrefs.getAll();
        // The import runs only when the legacy file still has entries; because it is cleared
        // afterwards, later launches take the else branch unless new entries reach the legacy
        // file.
        if (all != null && all.size() > 0) {
            int size = mmkv.importFromSharedPreferences(oldPrefs);
            Logger.info("AppPrefs MMKV importFromSharedPreferences result size = " + size);
            // commit() clears synchronously and only after the import, so the legacy values are
            // already copied into MMKV before they are removed; clearing first would lose them.
            oldPrefs.edit().clear().commit();
        } else {
            Logger.info("AppPrefs MMKV don't need importFromSharedPreferences" );
        }
    }

    /**
     * Double-checked locking on the volatile field; since instance is already assigned at class
     * load, the synchronized block only runs while the field is null.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Wipes every key in "melvenix_app", including the login flag, server type and per-user
     * entries. It uses the static mmkv, which is valid once the class has loaded.
     */
    public static void clearAll() {
        // Afterwards every getter returns its default, e.g. isLogin() is false and getServerType()
        // is 0.
        mmkv.clear().commit();
    }


    /**
     * Removes the test environment prefixes from a server path.
     */
    public static String stripTestPrefix(String serverPath) {
        if (serverPath == null) {
            return null;
        }

        // replace() removes every occurrence anywhere in the path, not only a leading one.
        // "kdtest/" goes first because "test/" is part of it: "kdtest/api" becomes "api" here,
        // whereas removing "test/" first would leave "kdapi".
        return serverPath.replace("kdtest/", "")
                .replace("dev/", "")
                .replace("test/", "");
    }

    @Nullable
    public static String getAppLocal() {
        // "zh-CN" is returned while no locale is stored.
        return getInstance().getStringOrDefault("app_local", "zh-CN");
    }

    /**
     * Writes through the static mmkv directly and returns the boolean result of encode, unlike the
     * other setters, which return nothing.
     */
    public static boolean setAppLocal(@NonNull String local) {
        return mmkv.encode("app_local", local);
    }

    /**
     * Stored type 3 is read as 2.
     */
    public static int getUseLocationType() {

        // An absent key reads as 2, so together with the remap below the result is never 3; other
        // stored values such as 0 or 1 pass through unchanged.
        int type = getInstance().getIntOrDefault("uselocationtype", 2);
        if (type == 3) {
            type = 2;
        }
        return type;
    }

    public static void setUseLocationType(int uselocationtype) {
        getInstance().putInt("uselocationtype", uselocationtype);
    }

    /**
     * Reads 0 when unset; isReleaseServer and the isServerType checks all build on this value.
     */
    public static int getServerType() {
        return getInstance().getIntOrDefault("ServerType", 0);
    }

    public static void setServerType(int serverType) {
        getInstance().putInt("ServerType", serverType);
    }


    public static boolean getHybridColorEggsEnable() {
        return getInstance().getBooleanOrDefault("hybrid_color_eggs_enable", false);
    }

    public static void setHybridColorEggsEnable(boolean enable) {
        getInstance().putBoolean("hybrid_color_eggs_enable", enable);
    }

    public static String getHybridColorEggsSetting() {
        // Returns "{}" rather than an empty string when nothing is stored.
        return getInstance().getStringOrDefault("hybrid_color_eggs_setting", "{}");
    }

    public static void setHybridColorEggsSetting(String colorEggsSetting) {
        getInstance().putString("hybrid_color_eggs_setting", colorEggsSetting);
    }


    /**
     * Tip and hint flags like this one default to true, so a tip reads as pending until its setter
     * stores false.
     */
    public static boolean getNeedShowExtContactTips() {
        return getInstance().getBooleanOrDefault("NeedShowExtContactTips", true);
    }

    public static boolean getNeedShowFileSecretDocTips() {
        return getInstance().getBooleanOrDefault("NeedShowFileSecretDocTips", true);
    }

    public static void setNeedShowFileSecretDocTips(boolean needShowFileSecretDocTips) {
        getInstance().putBoolean("NeedShowFileSecretDocTips", needShowFileSecretDocTips);
    }

    public static void setNeedShowExtContactTips(boolean needShowExtContactTips) {
        getInstance().putBoolean("NeedShowExtContactTips", needShowExtContactTips);
    }


    public static void setShowChangeTeamName(boolean ifShow) {
        getInstance().putBoolean("showChangeTeamName", ifShow);
    }

    public static boolean getShowChangeTeamName() {
        return getInstance().getBooleanOrDefault("showChangeTeamName", true);
    }

    public static boolean getIsSignRightBtnNew() {
        return getInstance().getBooleanOrDefault("IsSignRightBtnNew", true);
    }

    public static void setIsSignRightBtnNew(boolean ifNew) {
        getInstance().putBoolean("IsSignRightBtnNew", ifNew);
    }

    public static void setGetCurrentAppVersion(int versionCode) {
        getInstance().putInt("GetCurrentAppVersion", versionCode);
    }

    public static void setGetCurrentAppIsNewApp(boolean isNew) {
        getInstance().putBoolean("GetCurrentAppIsNewApp", isNew);
    }

    public static boolean getCreateOrBindDeptGroup() {
        return getInstance().getBooleanOrDefault("CreateOrBindDeptGroup", true);
    }

    public static void setCreateOrBindDeptGroup(boolean ifCreate) {
        getInstance().putBoolean("CreateOrBindDeptGroup", ifCreate);
    }

    public static boolean getShowDoNotDisturbGroupHint() {
        return getInstance().getBooleanOrDefault("ShowDoNotDisturbGroupHint", true);
    }

    public static void setShowDoNotDisturbGroupHint(boolean showed) {
        getInstance().putBoolean("ShowDoNotDisturbGroupHint", showed);
    }

    public static void setRecommendShowContact(boolean recommend) {
        getInstance().putBoolean("RecommendShowContact", recommend);
    }

    public static boolean getRecommendShowContact() {
        return getInstance().getBooleanOrDefault("RecommendShowContact", false);
    }

    public static void setShowSetBirthdayTip(boolean show) {
        getInstance().putBoolean("ShowSetBirthdayTip", show);
    }

    public static boolean getShowSetBirthdayTip() {
        return getInstance().getBooleanOrDefault("ShowSetBirthdayTip", true);
    }

    public static boolean getIfNeedShowAgreeBtn() {
        return getInstance().getBooleanOrDefault("IfNeedShowAgreeBtn", true);
    }

    public static void setIfNeedShowAgreeBtn(boolean ifNeed) {
        getInstance().putBoolean("IfNeedShowAgreeBtn", ifNeed);
    }

    public static String getUserNetworkChangeTime() {
        return getInstance().getStringOrDefault("user_network_change_time", "");
    }

    public static void setUserNetworkChangeTime(String userNetworkChangeTime) {
        getInstance().putString("user_network_change_time", userNetworkChangeTime);
    }


    public static boolean getIfUpTo30Failed() {
        return getInstance().getBooleanOrDefault("IfUpTo30Failed", true);
    }


    public static void setShowEnvChgTip(boolean show) {
        getInstance().putBoolean("show_env_chg_tip", show);
    }

    public static boolean getShowEnvChgTip() {
        return getInstance().getBooleanOrDefault("show_env_chg_tip", true);
    }

    public static String getSchemeTokenSecret() {
        // getString yields "" rather than null when the key is absent.
        return getInstance().getString("scheme_token_secret");
    }

    public static void setSchemeTokenSecret(String schemeTokenSecret) {
        getInstance().putString("scheme_token_secret", schemeTokenSecret);
    }


    public static String getLoginAccountType() {
        return getInstance().getStringOrDefault("login_account_type", "");
    }

    public static void setLoginAccountType(String loginAccountType) {
        getInstance().putString("login_account_type", loginAccountType);
    }


    public static void setFirstGoToTeamAssociatedActivity(boolean canBeGo) {
        getInstance().putBoolean("first_go_to_team_associated_activity", canBeGo);
    }

    public static boolean getFirstGoToTeamAssociatedActivity() {
        return getInstance().getBooleanOrDefault("first_go_to_team_associated_activity", true);
    }

    public static void setHaveRequestContactPermission(boolean value) {
        getInstance().putBoolean("HaveRequestContactPermission", value);
    }

    public static boolean getHaveRequestContactPermission() {
        return getInstance().getBooleanOrDefault("HaveRequestContactPermission", false);
    }


    public static void setContactLatestTime(String packageName, long time) {
        // Keyed per package as "ContactLatestTime_" plus packageName, so each package keeps its
        // own timestamp; an unset one reads as 0 through MMKV's decodeLong default.
        getInstance().putLong("ContactLatestTime_" + packageName, time);
    }

    public static long getContactLatestTime(String packageName) {
        return getInstance().getLong("ContactLatestTime_" + packageName);
    }

    public static boolean isContactLatestUpdated(String pkgName) {
        // The Boolean from getBoolean is unboxed here; an absent key reads as false.
        return getInstance().getBoolean("ContactLatestUpdated_" + pkgName);
    }

    public static void setContactLatestUpdated(String pkgName, boolean updated) {
        getInstance().putBoolean("ContactLatestUpdated_" + pkgName, updated);
    }


    public static void setCodeKeyupdateTime(String time) {
        getInstance().putString("code_keyupdate_time", time);
    }

    public static String getCodeKeyupdateTime() {
        return getInstance().getString("code_keyupdate_time");
    }

    public static void setCodeKeyupdateKey(String key) {
        getInstance().putString("code_keyupdate_key", key);
    }

    public static String getCodeKeyupdateKey() {
        return getInstance().getString("code_keyupdate_key");
    }

    public static void setNotificationDisableTipCancelTimes(int times) {
        getInstance().putInt("NotificationDisableTipCancelTimes", times);
    }

    public static int getNotificationDisableTipCancelTimes() {
        return getInstance().getIntOrDefault("NotificationDisableTipCancelTimes", 0);
    }

    public static void setFirstUseGroupFileMultiSelect(boolean firstUse) {
        getInstance().putBoolean("first_use_group_file_multi_select", firstUse);
    }

    public static boolean getFirstUseGroupFileMultiSelect() {
        return getInstance().getBooleanOrDefault("first_use_group_file_multi_select", true);
    }

    public static void setLeakcanaryEnable(boolean enable) {
        getInstance().putBoolean("leakcanary_enable", enable);
    }

    public static boolean getLeakcanaryEnable() {
        return getInstance().getBooleanOrDefault("leakcanary_enable", false);
    }

    public static void setEnableEncryptDb(boolean enable) {
        getInstance().putBoolean("enable_encrypt_db", enable);
    }

    public static boolean getEnableEncryptDb() {
        return getInstance().getBooleanOrDefault("enable_encrypt_db", true);//true为加密，false为不加密
    }

    public static void setRemoteWebViewEnable(boolean enable) {
        getInstance().putBoolean("RemoteWebView_enable", enable);
    }

    public static boolean getRemoteWebViewEnable() {
        return getInstance().getBooleanOrDefault("RemoteWebView_enable", false);
    }

    public static void hideChatLocationDlg() {
        // Only ever writes false; with the default of true in getShowChatLocationDlg, the flag
        // reads true until this is called once.
        getInstance().putBoolean("show_chat_location_dlg", false);
    }

    public static boolean getShowChatLocationDlg() {
        return getInstance().getBooleanOrDefault("show_chat_location_dlg", true);
    }

    public static boolean getFpsFrameTraceEnable() {
        return getInstance().getBooleanOrDefault("FpsFrameTraceEnable", false);
    }

    public static boolean getCheckinAmapFirstSignin() {
        return getInstance().getBooleanOrDefault("checkin_amap_first_signin", false);
    }

    public static void setCheckinAmapFirstSignin(boolean firstSignin) {
        getInstance().putBoolean("checkin_amap_first_signin", firstSignin);
    }

    public static int getLoginUserFlag(){
        // Does not read this store: returns 1 when UserPrefs holds a non-empty current input user
        // name and 0 when it is null or empty.
        return !TextUtils.isEmpty(UserPrefs.getCurrentInputUserName())?1:0;
    }

    public static void setEnableCustomCamera(boolean enable) {
        // The key is the current user's id followed directly by the suffix with no separator, e.g.
        // id "u1" gives "u1enable_custom_camera", so each account has its own value. Me.get() must
        // not return null here, or the dereference throws a NullPointerException.
        getInstance().putBoolean(Me.get().id + "enable_custom_camera", enable);
    }

    public static boolean getEnableCustomCamera() {
        return getInstance().getBooleanOrDefault(Me.get().id + "enable_custom_camera", false);
    }

    public static boolean getUseProjectionSuccess() {
        return getInstance().getBooleanOrDefault("USE_PROJECTION_SUCCESS", false);
    }
    /**
     * Takes no argument and always stores true, so through this pair the flag goes one way from
     * its false default to true.
     */
    public static void setUseProjectionSuccess() {
        getInstance().putBoolean("USE_PROJECTION_SUCCESS", true);
    }

    public static boolean getAutoRequestPermissionWhenCast() {
        return getInstance().getBooleanOrDefault("AUTO_REQUEST_PERMISSION_WHEN_CAST", false);
    }
    /**
     * Same one-way pattern: this setter only ever stores true.
     */
    public static void setAutoRequestPermissionWhenCast() {
        getInstance().putBoolean("AUTO_REQUEST_PERMISSION_WHEN_CAST", true);
    }

    /**
     * Per-user key built like the custom camera one; Me.get() must be non-null.
     */
    public static void setEnableFlutterFd(boolean enable) {
        getInstance().putBoolean(Me.get().id + "enable_flutter_fd", enable);
    }
    public static boolean getEnableFlutterFd() {
        return getInstance().getBooleanOrDefault(Me.get().id + "enable_flutter_fd", false);
    }


    public static boolean getHasClearUpdateUserInfos() {
        return getInstance().getBooleanOrDefault("HasClearUpdateUserInfos", false);
    }
    /**
     * Stores true only; the getter's false default holds until this first runs.
     */
    public static void setHasClearUpdateUserInfos() {
        getInstance().putBoolean("HasClearUpdateUserInfos", true);
    }

    public static void setEditColleagueChangeTipKey(boolean value) {
        getInstance().putBoolean("EditColleagueChangeTipKey", value);
    }

    public static boolean getEditColleagueChangeTipKey() {
        return getInstance().getBooleanOrDefault("EditColleagueChangeTipKey", true);
    }


    /**
     * Per-user key of id plus "addPeopleTips"; the getter reads true until false is stored for
     * that user.
     */
    public static void setAddPeopleTips(boolean value) {
        getInstance().putBoolean(Me.get().id + "addPeopleTips", value);
    }

    public static boolean getAddPeopleTips() {
        return getInstance().getBooleanOrDefault(Me.get().id + "addPeopleTips", true);
    }


    /**
     * Stored under the user id plus "getAdminDeptManagerTips"; the Root variant below uses a
     * different, longer key, so the two flags are independent.
     */
    public static void setAdminDeptManagerTips(boolean value) {
        getInstance().putBoolean(Me.get().id + "getAdminDeptManagerTips", value);
    }

    public static boolean getAdminDeptManagerTips() {
        return getInstance().getBooleanOrDefault(Me.get().id + "getAdminDeptManagerTips", true);
    }


    public static void setAdminDeptManagerTipsRoot(boolean value) {
        getInstance().putBoolean(Me.get().id + "getAdminDeptManagerTipsRoot", value);
    }

    public static boolean getAdminDeptManagerTipsRoot() {
        return getInstance().getBooleanOrDefault(Me.get().id + "getAdminDeptManagerTipsRoot", true);
    }

    public static void setAppFirstCreate(boolean firstCreate) {
        getInstance().putBoolean("AppFirstCreate", firstCreate);
    }

    public static boolean getAppFirstCreate() {
        return getInstance().getBooleanOrDefault("AppFirstCreate", true);
    }

    public static void setIsShareCheckinWx(boolean isShareCheckinWX) {
        getInstance().putBoolean("isShareCheckinWX", isShareCheckinWX);
    }

    public static void setIsFirstUseCrmClient(boolean isFirstUseCRMClient) {
        getInstance().putBoolean("isFirstUseCRMClient", isFirstUseCRMClient);
    }

    public static boolean getIsFirstUseCrmClient() {
        return getInstance().getBooleanOrDefault("isFirstUseCRMClient", true);
    }


    public static void setXLogFileSendUpdateTime(String lastXlogTime) {
        getInstance().putString("XLogFileSendUpdateTime", lastXlogTime);
    }

    public static String getXLogFileSendUpdateTime() {
        return getInstance().getStringOrDefault("XLogFileSendUpdateTime", "");
    }

    public static void setCheckInUpdateLogOpen(boolean isOpen) {
        getInstance().putBoolean("CheckInUpdateLogOpen", isOpen);
    }

    public static boolean getCheckInUpdateLogOpen() {
        return getInstance().getBooleanOrDefault("CheckInUpdateLogOpen", false);
    }

    public static void setGetColleaguesOriginTips(boolean getColleaguesOriginTips) {
        getInstance().putBoolean("get_colleagues_origin_tips", getColleaguesOriginTips);
    }

    public static String getMainProcessXlogFileLastUploadFile() {
        return getInstance().getStringOrDefault("MainProcessXlogFileLastUploadFile", "");
    }

    public static void setMainProcessXlogFileLastUploadFile(String lastUploadFile) {
        getInstance().putString("MainProcessXlogFileLastUploadFile", lastUploadFile);
    }

    public static String getXlogFileLastUploadFile() {
        return getInstance().getStringOrDefault("XlogFileLastUploadFile", "");
    }

    public static void setXlogFileLastUploadFile(String lastUploadFile) {
        getInstance().putString("XlogFileLastUploadFile", lastUploadFile);
    }

    public static long getXlogLastReportTimeFromWeb() {
        return getInstance().getLongOrDefault("XlogLastReportTimeFromWeb", 0);
    }

    public static void setXlogLastReportTimeFromWeb(long currentFileName) {
        getInstance().putLong("XlogLastReportTimeFromWeb", currentFileName);
    }


    public static void setSystemCalendarCreateClassName(String pkgName) {
        getInstance().putString("SystemCalendarCreateClassName", pkgName);
    }
    public static String getSystemCalendarCreateClassName(){
        return getInstance().getStringOrDefault("SystemCalendarCreateClassName","");
    }

    public static void setSystemCalendarPkgName(String pkgName){
        getInstance().putString("SystemCalendarPkgName",pkgName);
    }

    public static String getSystemCalendarPkgName(){
        return getInstance().getStringOrDefault("SystemCalendarPkgName","");
    }

    /**
     * The key is "emotion_sync_time" followed directly by userId, so each user id has its own sync
     * time; an unset one reads as "".
     */
    public static void setEmotionSyncTime(String userId , String emotionSync) {
        getInstance().putString("emotion_sync_time" + userId, emotionSync);
    }

    public static String getEmotionSyncTime(String userId) {
        return getInstance().getStringOrDefault("emotion_sync_time" + userId, "");
    }

    public static void setBatteryOptimizeDialogShowTs(long ts){
        getInstance().putLong("BatteryOptimizeDialogShowTs",ts);
    }
    /**
     * An absent key reads as -1L.
     */
    public static long getBatteryOptimizeDialogShowTs(){
        return getInstance().getLongOrDefault("BatteryOptimizeDialogShowTs",-1L);
    }

    /**
     * Always stores true; the getter reads false until then.
     */
    public static void setSetPermissionWhenCallRecognition(){
        getInstance().putBoolean("set_permission_when_call_recognition",true);
    }
    public static boolean getSetPermissionWhenCallRecognition(){
        return getInstance().getBooleanOrDefault("set_permission_when_call_recognition",false);
    }

    /**
     * Increases the stored check-in count; stops counting above 1000.
     */
    public static void incrementCheckinCount() {
        // getCheckinCount() reads 0 when unset, so the first call stores 1. At a stored 1000 the
        // next count is 1001 and the method returns without writing, leaving 1000 as the ceiling.
        int count = getCheckinCount() + 1;
        if (count > 1000) {
            return;
        }
        getInstance().putInt("checkin_count", count);
    }

    /**
     * getInt yields 0 when the key is unset.
     */
    public static int getCheckinCount() {
        return getInstance().getInt("checkin_count");
    }

    public static boolean getLoginSkipAuthDevice() {
        return getInstance().getBooleanOrDefault("login_skip_auth_device", false);
    }

    public static void setLoginSkipAuthDevice(boolean skip) {
        getInstance().putBoolean("login_skip_auth_device", skip);
    }

    /** Whether files are downloaded with the app's own downloader (developer setting). */
    public static boolean getUseYzjFileDownloadEnable() {
        return getInstance().getBooleanOrDefault("useYzjFileDownload", false);
    }

    public static void setUseYzjFileDownloadEnable(boolean enable) {
        getInstance().putBoolean("useYzjFileDownload", enable);
    }

    public static boolean getUseBackupPorts() {
        return getInstance().getBooleanOrDefault("useBackupPorts", false);
    }

    public static void setUseBackupPorts(boolean useBackupPorts) {
        getInstance().putBoolean("useBackupPorts", useBackupPorts);
    }

    public static void setWeChatShareFromWhere(String fromWhere) {
        getInstance().putString("weChatShareFromWhere", fromWhere);
    }

    /**
     * The key is "update_to_" plus the version string, e.g. "abc" gives "update_to_abc";
     * isUpdatedTo reads false until this has stored true for that exact string.
     */
    public static void markUpdatedTo(String version) {
        getInstance().putBoolean("update_to_" + version, true);
    }

    public static boolean isUpdatedTo(String version) {
        return getInstance().getBooleanOrDefault("update_to_" + version, false);
    }

    /**
     * disableFlag and isFlagEnabled work like resetFlag and getFlag (false stored, true by
     * default), so a key disabled through one pair also reads false through the other.
     */
    public static void disableFlag(String key) {
        getInstance().putBoolean(key, false);
    }

    public static boolean isFlagEnabled(String key) {
        return getInstance().getBooleanOrDefault(key, true);
    }

    /**
     * Separate from getUseYzjFileDownloadEnable: this reads "use_yzj_file_download_enable" with
     * default true, while that one reads "useYzjFileDownload" with default false, so setting one
     * leaves the other unchanged.
     */
    public static boolean getFileDownloadEnable() {
        return getInstance().getBooleanOrDefault("use_yzj_file_download_enable", true);
    }

    public static void setFileDownloadEnable(boolean enable) {
        getInstance().putBoolean("use_yzj_file_download_enable", enable);
    }

    /**
     * Instance helpers write straight to the static mmkv; every static setter here except
     * setAppLocal routes through them.
     */
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    /**
     * decodeInt without a default reads 0 for an absent key; getIntOrDefault lets callers pick
     * another value.
     */
    public int getInt(String key) {
        return mmkv.decodeInt(key);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public long getLong(String key) {
        return mmkv.decodeLong(key);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    /**
     * Passes "" as the default, so an absent key gives an empty string rather than null, unlike
     * BasePrefs.getString.
     */
    public String getString(String key) {
        return mmkv.decodeString(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    /**
     * Tells an absent key apart from one that holds a value equal to a getter's default.
     */
    public boolean containsKey(String key) {
        return mmkv.containsKey(key);
    }

    /**
     * decodeBool without a default reads false for an absent key; the result is boxed into
     * Boolean, and static getters that return boolean unbox it.
     */
    public Boolean getBoolean(String key) {
        return mmkv.decodeBool(key);
    }

    public Boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    /** A one-time flag: set (true) until {@link #resetFlag(String)} clears it. */
    public static boolean getFlag(String key) {
        return getInstance().getBooleanOrDefault(key, true);
    }

    /**
     * Stores false; from then on getFlag returns false for this key until true is stored again or
     * clearAll runs.
     */
    public static void resetFlag(String key) {
        getInstance().putBoolean(key, false);
    }
}
