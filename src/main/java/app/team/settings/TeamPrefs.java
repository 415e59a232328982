/*
 * Keeps per-team settings in a PrefsStore named "yzj_team_" plus the current team id, and rebuilds
 * that store whenever a different id is given. prepareStore selects the team, and every other
 * accessor reads and writes through the cached store and the shared static team id. The team must
 * therefore be set before any use, or the store for an empty id is used. applyConfig copies a
 * server JSON config into the store key by key, and the typed getters turn those raw strings and
 * ints into flags. Keys prefixed with Me.get().id keep per-user values inside the team store,
 * while a few switches live in AppPrefs or CloudTokenManager instead.
 */
package app.team.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;

import db.PrefsStore;
import db.StringUtils;

import dr.AppIdResolver;

import ic.CloudTokenManager;

import org.json.JSONObject;

public class TeamPrefs {
    /**
     * The one cached store, shared by all callers; it always belongs to the id held in teamId
     * below.
     */
    private static PrefsStore store;
    /**
     * Starts empty, so calls made before prepareStore open the store named "yzj_team_" with
     * nothing after the prefix.
     */
    private static String teamId = "";

    /**
     * Returns the cached store when it exists and was built for this id; otherwise it replaces
     * both teamId and the store, so going from team A to B and back to A builds a new store each
     * time.
     */
    private static PrefsStore storeFor(@NonNull String teamId) {
        if (store == null || !TeamPrefs.teamId.equals(teamId)) {
            TeamPrefs.teamId = teamId;
            // Name example: team id "t1" gives the store "yzj_team_t1".
            store = new PrefsStore("yzj_team_" + TeamPrefs.teamId);
        }
        return store;
    }

    /**
     * Only selects the team; call it on team change before any getter, so that later calls, which
     * all pass the stored teamId, land in the right store.
     */
    public static void prepareStore(@NonNull String teamId) {
        storeFor(teamId);
    }

    public static PrefsStore getStore() {
        return storeFor(teamId);
    }

    /**
     * Nothing is cleared while no team has been selected, so the store for the empty id is never
     * wiped here.
     */
    public static void clearAll() {
        if (!TextUtils.isEmpty(teamId)) {
            storeFor(teamId).edit().clear().commit();
        }
    }

    public static void setInt(String key, int value) {
        storeFor(teamId).putInt(key, value);
    }

    public static int getIntValue(String key) {
        return storeFor(teamId).getInt(key);
    }

    /**
     * Unlike getIntValue, the caller supplies the default used when the key is absent; for
     * example, isCloudLabEnabled passes 1, the same default applyConfig stores.
     */
    public static Integer getConfigValue(String key, int defaultValue) {
        return storeFor(teamId).getInteger(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        storeFor(teamId).putLong(key, value);
    }

    public static long getLong(String key) {
        return storeFor(teamId).getLong(key);
    }

    public static Long getLongValue(String key, long defaultValue) {
        return storeFor(teamId).getLongValue(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        storeFor(teamId).putString(key, value);
    }

    public static String getString(String key) {
        return storeFor(teamId).getString(key);
    }

    public static void setBoolean(String key, boolean value) {
        storeFor(teamId).putBoolean(key, value);
    }

    public static Boolean getBool(String key, boolean defaultValue) {
        return storeFor(teamId).getBoolean(key, defaultValue);
    }

    public static boolean contains(String key) {
        return storeFor(teamId).contains(key);
    }

    /**
     * optString turns a present non-string value into its text, so a JSON number 1 is saved as
     * "1"; a missing key saves the given default.
     */
    private static void saveStringOrDefault(String key, String defaultValue,
                                            JSONObject jsonObject) throws Exception {
        String value = jsonObject.optString(key, defaultValue);
        saveString(key, value);
    }

    /**
     * optInt also parses numeric strings, so "1" is saved as 1; a missing or non-numeric value
     * saves the default.
     */
    private static void saveIntOrDefault(String key, int defaultValue,
                                         JSONObject jsonObject) throws Exception {
        int value = jsonObject.optInt(key, defaultValue);
        setInt(key, value);
    }

    /**
     * Stores the nested object as JSON text; a missing key, or a value that is not an object,
     * stores the given default, e.g. "{}".
     */
    private static void saveJsonObject(String key, String defaultValue,
                                       JSONObject jsonObject) throws Exception {
        JSONObject object = jsonObject.optJSONObject(key);
        saveString(key, object != null ? object.toString() : defaultValue);
    }

    /**
     * A null argument leaves the store untouched. Otherwise every listed key is written, so a key
     * absent from the JSON overwrites the earlier value with its default rather than keeping it.
     */
    public static void applyConfig(JSONObject json) throws Exception {
        if (json != null) {
            // The default here is null, so a missing key passes null on to saveString.
            saveStringOrDefault("V8_CRM_UserExtId", null, json);
            // 开关类配置
            saveStringOrDefault("invitation", "1", json);
            saveStringOrDefault("isInviteApprove", "1", json);
            saveStringOrDefault("contactStyle", "A", json);
            saveStringOrDefault("enterVerified", "0", json);
            saveStringOrDefault("takeScreenshotEnable", "0", json);
            saveStringOrDefault("appcenterType3", "0", json);
            saveStringOrDefault("appcenterType2", "0", json);
            saveStringOrDefault("appTabName", "", json);
            saveStringOrDefault("tribeAppType", "0", json);
            saveIntOrDefault("isShowColleagueTab", 0, json);
            saveIntOrDefault("isShowAnonymousSpace", 0, json);
            // 多少时间撤回
            saveStringOrDefault("withdrawDuration", "", json);
            saveIntOrDefault("upgradleType", 0, json);
            saveIntOrDefault("showCamcard", 0, json);
            // 机密组织
            saveStringOrDefault("secretOrg", "0", json);
            // 闪屏配置
            saveStringOrDefault("isNewSplash", "0", json);
            // 组织机构排序配置
            saveStringOrDefault("OrganizationalStructureSort", "0", json);
            // The splash flag is also copied under isShowNewSplash, the key getShowNewSplash
            // reads.
            setIsShowNewSplash(json.optString("isNewSplash", "0"));
            // 多语言
            saveStringOrDefault("multiLanguageEnable", "0", json);
            // 组织架构配置
            saveStringOrDefault("showDeptGroup", "0", json);
            // Must run before forceTopPubAcc is saved: resetForceTopGroup compares the new value
            // with the stored one, and saving first would make them always equal, so
            // forceTopGroupId would never be cleared.
            resetForceTopGroup(json.optString("forceTopPubAcc"));
            // Saved after the reset above; an absent key stores an empty string.
            saveStringOrDefault("forceTopPubAcc", "", json);

            // 客户管理
            saveIntOrDefault("addressCustomerEnabled", 0, json);
            // 是否开启实时定位上报接口，默认开启
            saveIntOrDefault("isLocationReporting", 1, json);
            // 实验室是否开启，默认开启
            saveIntOrDefault("cloudLab", 1, json);
            // 公司价值观引导页面开关，默认关闭
            saveIntOrDefault("company_value_guidance", 0, json);
            // 自动上传日志
            saveIntOrDefault("autoUploadLog", 0, json);

            saveIntOrDefault("prePullMsg", 0, json);

            saveIntOrDefault("useMars", 1, json);

            saveIntOrDefault("takePhotoType", 1, json);

            // 群组附件可搜索
            saveIntOrDefault("isGroupSearch", 0, json);

            saveIntOrDefault("newContactSelectedStyle", 0, json);
            // 是否可以隐藏用户电话
            saveStringOrDefault("allowHidePhoneUserCall", "0", json);
            saveIntOrDefault("userInfoMedalNewPosition", 0, json);
            // 文件预览
            saveIntOrDefault("filePreview", 0, json);
            // 是否开启增量签到
            saveIntOrDefault("isOpenHrSyncOver", 0, json);
            // 签到新接口
            saveIntOrDefault("attendancenew", 0, json);
            // 是否可删除签到记录
            saveIntOrDefault("enableDelSignRecord", 0, json);

            saveIntOrDefault("isOpenElbs", 0, json);

            // 是否开启消息翻译
            saveIntOrDefault("isTranslationEnable", 0, json);

            // 微应用是否是可输入状态，默认1
            saveIntOrDefault("h5InputAccept", 1, json);

            // 原有工作流  和新工作流配置
            saveIntOrDefault("isNewWorkflow", 0, json);

            // 消息列表展示类型
            saveIntOrDefault("msgListTypeNewest", 0, json);

            saveIntOrDefault("XiaoYunAssistantGroup", 0, json);

            // 海外节点
            saveStringOrDefault("overseasNodeDomain", "", json);

            // 工作流任务标题列表
            saveIntOrDefault("queryApprovalByTitle", 0, json);

            // 通讯录 关于我们 flutter开关
            saveIntOrDefault("isFlutterAbout", 0, json);
            // 文件预览 flutter开关
            saveIntOrDefault("isFlutterFileDetail", 0, json);
            // 活体检测
            saveIntOrDefault("enableFaceLiveness", 0, json);

            saveIntOrDefault("oldSignVisibleCanClock", 0, json);
            // 完善注销功能
            saveIntOrDefault("perfectCancellation", 0, json);

            // 消息编辑
            saveIntOrDefault("msgEdit", 0, json);
            // The same JSON is handed to AppIdResolver and, below, to DelegateHelper, which read
            // their own fields from it.
            AppIdResolver.parse(json);
            // 域名配置
            saveJsonObject("domains", "{}", json);
            // hybrid配置
            saveJsonObject("hybrid", "{}", json);
            DelegateHelper.INSTANCE.parseGrayParams(json);
        }

    }

    public static boolean isAppcenterType2() {
      // Only the exact string "1" counts; "0", an empty value or a missing key give false.
      return "1".equals(getString("appcenterType2"));
    }

    public static boolean isAppcenterType3() {
        return "1".equals(getString("appcenterType3"));
    }

    public static boolean isXiaoYunAssistantGroup() {
        // Read with default 0, so a team whose config never carried the key reports false.
        int XiaoYunAssistantGroup = getConfigValue("XiaoYunAssistantGroup", 0);
        return XiaoYunAssistantGroup == 1;
    }

    public static long getErpFetchTimeStamp() {
        // The key is the current user's id plus a suffix, so each user in the team keeps a
        // separate timestamp; 0 means none stored.
        return getLongValue(Me.get().id + "ErpFetchTimeStamp", 0);
    }


    public static void setErpFetchTimeStamp(long time) {
        setLong(Me.get().id + "ErpFetchTimeStamp", time);
    }

    public static String getForceTopPubAcc() {
        return getString("forceTopPubAcc");
    }

    /**
     * An empty incoming account keeps the pinned group. Otherwise forceTopGroupId is cleared when
     * the stored account is empty or differs: stored "A" with incoming "B" clears it, while
     * incoming "A" keeps it.
     */
    public static void resetForceTopGroup(String onForceTopPubAcc) {
        if (TextUtils.isEmpty(onForceTopPubAcc)) {
            return;
        }
        String forceTopPubAcc = TeamPrefs.getForceTopPubAcc();
        // 置顶账号为空或发生变化时清除置顶群组
        if (TextUtils.isEmpty(forceTopPubAcc) || !TextUtils.equals(forceTopPubAcc, onForceTopPubAcc)) {
            saveString("forceTopGroupId", "");
        }
    }

    public static boolean isSpecialAttentionEnabled() {
        // True if either the feature config enables it or AppPrefs reports server type one; the
        // second check runs only when the first is false.
        return FeatureConfigsManager.getInstance()
                .getBoolean("specialAttention", false) || AppPrefs.isServerTypeOne();
    }

    public static int getAttendanceNew() {
        return getIntValue("attendancenew");
    }

    public static int getUpgradleType() {
        return getIntValue("upgradleType");
    }

    public static int getEnableDelSignRecord() {
        return getIntValue("enableDelSignRecord");
    }

    public static int getOpenElbs() {
        return getIntValue("isOpenElbs");
    }

    public static boolean isHaveOrganStructListClicked() {
        // Like the other Me.get().id keys, this flag is per user within the team store; it stays
        // false until set.
        return getBool(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    public static void setHaveOrganStructListClicked(boolean have) {
        setBoolean(Me.get().id + "setHaveOrganStructListClicked", have);
    }

    public static boolean isAgreementCheckDate(String date) {
        // True only when the given date equals the one saved for this user; TextUtils.equals also
        // counts two nulls as equal.
        return TextUtils.equals(date, getString(Me.get().id + "setAgreementCheckDate"));
    }

    public static void setAgreementCheckDate(String date) {
        saveString(Me.get().id + "setAgreementCheckDate", date);
    }

    public static long getUserSignInInterval() {
        return getLongValue(Me.get().id + "UserSignInInterval", 0);
    }

    public static void setUserSignInInterval(long userSignInInterval) {
        setLong(Me.get().id + "UserSignInInterval", userSignInInterval);
    }

    public static int getSignOutSearchRadius() {
        // A missing or non-positive stored radius falls back to 500: a saved 0 or -1 returns 500,
        // and a saved 300 returns 300.
        int signOutSearchRadius = getIntValue(Me.get().id + "signOutSearchRadius");
        if (signOutSearchRadius <= 0) {
            return 500;
        }
        return signOutSearchRadius;
    }

    public static void setSignOutSearchRadius(int signOutSearchRadius) {
        setInt(Me.get().id + "signOutSearchRadius", signOutSearchRadius);
    }

    public static String getLastSignConfigVersion() {
        // Uses "" as the default when no version was saved for this user.
        return storeFor(teamId).getStringOrDefault(Me.get().id + "LastSignConfigVersion", "");
    }

    public static void setLastSignConfigVersion(String version) {
        saveString(Me.get().id + "LastSignConfigVersion", version);
    }

    public static long getLastSignInSuccessTime() {
        return getLongValue(Me.get().id + "LastSignInSuccessTime", 0);
    }

    public static void setLastSignInSuccessTime(long lastSignInSuccessTime) {
        setLong(Me.get().id + "LastSignInSuccessTime", lastSignInSuccessTime);
    }

    public static void setManagerOpenInnerCheckInNeedTakePhoto(boolean needTakePhoto) {
        setBoolean("getManagerOpenInnerCheckInNeedTakePhoto", needTakePhoto);
    }

    public static boolean isManagerOpenInnerCheckInNeedTakePhoto() {
        // Defaults to true, so photos stay required until the setter stores false.
        return getBool("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    public static void setCheckinShowIntelligentSignTips(boolean show) {
        setBoolean("checkin_showIntelligentSignTips", show);
    }

    public static String getFellowCacheEtag() {
        return getString("fellowCacheEtag");
    }

    public static void setFellowCacheEtag(String fellowCacheEtag) {
        saveString("fellowCacheEtag", fellowCacheEtag);
    }

    public static boolean isTakeScreenshotEnable() {
        return "1".equals(getString("takeScreenshotEnable"));
    }

    public static String getWithdrawDuration() {
        return getString("withdrawDuration");
    }

    public static String getEnterVerified() {
        return getString("enterVerified");
    }

    public static boolean isShowColleagueRole() {
        return getBool(Me.get().id + "ShowColleagueRole", true);
    }

    public static void setShowColleagueRole(boolean show) {
        setBoolean(Me.get().id + "ShowColleagueRole", show);
    }

    public static long getSyncSignGroupNumTime() {
        // Uses the store's own default for a missing key, unlike the getLongValue readers that
        // pass 0.
        return getLong(Me.get().id + "SyncSignGroupNumTime");
    }

    public static void setSyncSignGroupNumTime(long time) {
        setLong(Me.get().id + "SyncSignGroupNumTime", time);
    }

    public static long getAppUpdateTime() {
        return getLong("appUpdateTime");
    }

    public static void setAppUpdateTime(long time) {
        setLong("appUpdateTime", time);
    }

    public static long getAppadminChangeUpdateTime() {
        // Defaults to -1 rather than 0, so a time that was never saved can be told apart from a
        // saved 0.
        return getLongValue("appadmin_change_updatetime", -1L);
    }

    public static void setAppadminChangeUpdateTime(long time) {
        setLong("appadmin_change_updatetime", time);
    }

    public static Boolean getCustomWatermark() {
        // Goes through getStore, which resolves to the same cached store as storeFor(teamId).
        return getStore().getBoolean("isCustomWatermark", false);
    }

    public static void setCustomWatermark(Boolean customWatermark) {
        setBoolean("isCustomWatermark", customWatermark);
    }

    /**
     * 第一行水印
     */
    public static void setFirstWatermark(String watermark) {
        saveString("firstWatermark", watermark);
    }

    public static String getFirstWatermark() {
        return storeFor(teamId).getStringOrDefault("firstWatermark", "");
    }

    /**
     * 第二行水印
     */
    public static void setSecondWatermark(String watermark) {
        saveString("secondWatermark", watermark);
    }

    public static String getSecondWatermark() {
        return storeFor(teamId).getStringOrDefault("secondWatermark", "");
    }

    public static void setEditionType(String type) {
        saveString("edition_type", type);
    }

    public static String getEditionType() {
        return storeFor(teamId).getStringOrDefault("edition_type", "");
    }

    public static void setWatermarkCheckTime(long time) {
        setLong("setWatermarkCheckTime", time);
    }

    public static boolean isWatermarkCheckExpired() {
        // 14400000 ms is four hours: a check saved at time T counts as expired from T plus 4 h on,
        // so 3 h later gives false and 4 h later gives true.
        long checkTime = getLong("setWatermarkCheckTime");
        long downTime = System.currentTimeMillis() - checkTime;
        return downTime >= 14400000L;
    }

    public static void setWatermarkAlpha(int alpha) {
        setInt("watermarkAlpha", alpha);
    }

    public static int getWatermarkAlpha() {
        // Alpha 8 is returned when no alpha has been saved for the team.
        return getConfigValue("watermarkAlpha", 8);
    }


    public static String getOverseasNodeDomain() {
        String yzService = TeamPrefs.getString("overseasNodeDomain");
        if (TextUtils.isEmpty(yzService) || !yzService.startsWith("https://")) {
            return "";
        }
        if (yzService.endsWith("/")) {
            return yzService.substring(0, yzService.length() - 1);
        } else {
            return TeamPrefs.getString("overseasNodeDomain");
        }
    }

    public static String getShowNewSplash() {
        return getString("isShowNewSplash");
    }

    public static void setIsShowNewSplash(String newSplash) {
        saveString("isShowNewSplash", newSplash);
    }

    public static boolean hasCurrentCompany() {
        return !AppPrefs.isReleaseServer(null);
    }

    public static boolean isAddressCustomerEnabled() {
        // Any non-zero value enables it, unlike the getters that accept only 1.
        return getIntValue("addressCustomerEnabled") != 0;
    }

    public static boolean isCloudLabEnabled() {
        return getConfigValue("cloudLab", 1) == 1;
    }

    public static boolean isPrePullMsg() {
        return getIntValue("prePullMsg") == 1;
    }

    public static boolean isAutoUploadLog() {
        return getIntValue("autoUploadLog") == 1;
    }

    public static String getCurrentCompanyLogo() {
        // An empty team value falls back to the logo kept in UserPrefs, so saving "" here reverts
        // to that one.
        String currentCompanyLogo = getString("currentCompanyLogo");
        if (StringUtils.isEmpty(currentCompanyLogo)) {
            return UserPrefs.getCurrentCompanyLogo();
        } else {
            return currentCompanyLogo;
        }
    }

    /**
     * Logo URL of the current company, shown on the splash screen.
     */
    public static String getCompanyLogoUrl() {
        return getCurrentCompanyLogo();
    }

    public static void setCurrentCompanyLogo(String logo) {
        saveString("currentCompanyLogo", logo);
    }

    public static boolean isQueryApprovalByTitle() {
        return getConfigValue("queryApprovalByTitle", 0) == 1;
    }

    public static boolean isSecretOrg() {
        // Only the exact string "1" gives true; any other value, or none, gives false.
        if ("1".equals(getString("secretOrg"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFilePreviewEnabled() {
        int fileDetailPreview = TeamPrefs.getConfigValue("filePreview", 0);
        if (fileDetailPreview == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOpenHrSyncOver() {
        return getConfigValue("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean isGroupSearchEnabled() {
        // A non-zero test like isAddressCustomerEnabled, so a stored 2 also enables it.
        return getIntValue("isGroupSearch") != 0;
    }

    public static boolean isNewContactSelectedStyle() {
        return getIntValue("newContactSelectedStyle") == 1;
    }

    /** Secret contacts: the colleague list is not shown whole, only searched. */
    public static boolean isContactSecret() {
        return getIntValue("contactSecret") == 1;
    }

    /** Everyone may see every colleague's mobile number, so no check with the server is needed. */
    public static boolean isMobileVisibleToAll() {
        return getIntValue("mobileVisibleToAll") == 1;
    }

    /** Person pickers show the new bottom bar instead of the selection strip. */
    public static boolean isNewBottomBarEnabled() {
        return getIntValue("newBottomBar") == 1;
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getIntValue("userInfoMedalNewPosition");
    }

    public static boolean isAllowHidePhoneUserCall() {
        String isAllow = getString("allowHidePhoneUserCall");
        // Null or empty gives false; otherwise only "1" gives true.
        if (!TextUtils.isEmpty(isAllow)) {
            return "1".equals(isAllow) ? true : false;
        }
        return false;
    }

    public static void setMenuFileMd5V3(String fileMd5) {
        saveString(Me.get().id + "MenuFileMd5V3", fileMd5);
    }

    public static boolean isVoiceTransferEnabled() {
        // With the cloud lab off, the switch reads false and no migration runs.
        if (isCloudLabEnabled()) {
            // 如果数据库里面不含有这个值，就从旧值迁移
            if (!AppPrefs.getInstance().containsKey("voice_transfer")) {
                AppPrefs.getInstance().putBoolean("voice_transfer", storeFor(teamId).getInt("voice_transfer") == 0);
                // 移除历史值
                storeFor(teamId).remove("voice_transfer");
            }
            // Defaults to true when AppPrefs holds no value; setVoiceTransfer and
            // setVoiceTransferEnabled write this same key.
            return AppPrefs.getInstance().getBooleanOrDefault("voice_transfer", true);
        } else {
            return false;
        }
    }

    public static void setVoiceTransferEnabled(boolean enabled) {
        AppPrefs.getInstance().putBoolean("voice_transfer", enabled);
    }

    /** The lab switch (id 2 of the lab features); off until the user turns it on. */
    public static boolean isLabSwitchEnabled() {
        return AppPrefs.getInstance().getBooleanOrDefault("lab_switch", false);
    }

    public static void setLabSwitchEnabled(boolean enabled) {
        AppPrefs.getInstance().putBoolean("lab_switch", enabled);
    }

    public static void setVoiceTransfer(boolean voiceTransfer) {
        AppPrefs.getInstance().putBoolean("voice_transfer", voiceTransfer);
    }

    public static int getNewWorkflowState() {
        return getIntValue("isNewWorkflow");
    }
    public static boolean isOldSignVisibleCanClock() {
        return getConfigValue("oldSignVisibleCanClock", 0) == 1;
    }

    public static boolean isShowDeptSetting() {
        // This and the department tips and guides below default to true until false is saved for
        // the current user.
        return getBool(Me.get().id + "showDeptSetting", true);
    }

    public static void setShowDeptSetting(boolean isShow) {
        setBoolean(Me.get().id + "showDeptSetting", isShow);
    }

    public static boolean isShowDeptCanDropTip() {
        return getBool(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static void setShowDeptCanDropTip(boolean isShow) {
        setBoolean(Me.get().id + "setShowDeptCanDrogTip", isShow);
    }

    public static boolean isShowAddOrDeleteDept() {
        return getBool(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static void setShowAddOrDeleteDept(boolean isShow) {
        setBoolean(Me.get().id + "ShowAddOrDeleteDept", isShow);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBool(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean isShow) {
        setBoolean(Me.get().id + "showLeadUserToAddPartTimeJobTip", isShow);
    }

    public static boolean isShowPreInstallDeptTip() {
        return getBool(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static void setShowPreInstallDeptTip(boolean isShow) {
        setBoolean(Me.get().id + "showPreInstallDeptTip", isShow);
    }

    public static boolean isShowMyFileGuide() {
        return getBool(Me.get().id + "showMyFileGuide", true);
    }

    public static void setShowMyFileGuide(boolean isShow) {
        setBoolean(Me.get().id + "showMyFileGuide", isShow);
    }

    public static boolean isShowCreateNavorg() {
        return getBool(Me.get().id + "showCreateNavorg", true);
    }

    public static void setShowCreateNavorg(boolean isShow) {
        setBoolean(Me.get().id + "showCreateNavorg", isShow);
    }

    public static void setShowDepartmentGroupHelp(boolean showDepartmentGroupHelp) {
        storeFor(teamId).putBoolean(Me.get().id + "showDepartmentGroupHelp", showDepartmentGroupHelp);
    }

    public static boolean isShowDepartmentGroupHelp() {
        return storeFor(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static void setShowDepartmentGroupHelpNew(boolean showDepartmentGroupHelp) {
        storeFor(teamId).putBoolean(Me.get().id + "showDepartmentGroupHelp_new", showDepartmentGroupHelp);
    }

    public static boolean isShowDepartmentGroupHelpNew() {
        return storeFor(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static void setFetchErpInfoFromHome(long time) {
        setLong(Me.get().id + "FetchErpInfoFromHome", time);
    }

    public static long getErpInfoFetchTime() {
        // Returns 0 when no time is stored or the stored one is older than 29 days, and the stored
        // time otherwise. The 29L keeps the product in long, since 29·24·60·60·1000 =
        // 2,505,600,000 would overflow int. A time 30 days old gives 0; one 10 days old is
        // returned.
        long oldTime = getLongValue(Me.get().id + "FetchErpInfoFromHome", 0);
        if (oldTime == 0) {
            return 0;
        } else {
            long currentTime = System.currentTimeMillis() - oldTime;
            if (currentTime > 29L * 24 * 60 * 60 * 1000) {
                return 0;
            }
        }
        return oldTime;
    }

    /*****************************************************战队相关****************************************************/
    public static void setTeamOpenType(int teamOpenType) {
        setInt("team_open_type", teamOpenType);
    }

    public static int getTeamOpenType() {
        // Default 0 applies until setTeamOpenType stores a value.
        return getConfigValue("team_open_type", 0);
    }

    public static void setOpenColorEggsActivity(boolean openColorEggsActivity) {
        setBoolean("isOpenColorEggsActivity", openColorEggsActivity);
    }

    public static boolean isOpenColorEggsActivity() {
        return getBool("isOpenColorEggsActivity",false);
    }

    // 打开网络组件的开关
    public static void setOpenNetWorkGroup(boolean openNetWorkGroup) {
        setBoolean("OpenNetWorkGroup", openNetWorkGroup);
    }

    // 判断是否打开网络组件
    public static boolean isOpenNetWorkGroup() {
        return getBool("OpenNetWorkGroup", false);
    }

    /**
     * 开关打开webviewRemoteDebug的调试功能
     */
    public static void setOpenWebViewRemoteDebug(boolean remoteDebug) {
        setBoolean("OpenWebViewRemoteDebug", remoteDebug);
    }

    /**
     * 查看是否打开了webviewRemoteDebug
     */
    /** Records that the user agreed to the user protocol (AgreementActivity). */
    public static void setProtocolAgreed(String userId) {
        // The key carries the user id, so each user's agreement is kept separately within the team
        // store; this method only writes true.
        setBoolean("protocolAgreed_" + userId, true);
    }

    public static boolean isOpenWebViewRemoteDebug() {
        return getBool("OpenWebViewRemoteDebug", false);
    }

    public static boolean isDefaultEnabled() {
        return true;
    }

    public static boolean isAlwaysOn() {
        return true;
    }

    /**
     * 当前企业是否配置了”无考勤组的人员“
     */
    public static void setCurrentCompanyHasNoSignGroup(boolean hasNoSignGroup) {
        setBoolean("isCurrentCompanyHasNoSignGroup", hasNoSignGroup);
    }

    public static boolean isCurrentCompanyHasNoSignGroup() {
        // Tests only that the key exists, so once the setter has run with either true or false,
        // this returns true.
        return contains("isCurrentCompanyHasNoSignGroup");
    }

    /**
     * 语音助手唤醒开关
     */
    public static void setVoiceAssistantWakeUp(boolean voiceAssistantWakeUp) {
        setBoolean("voice_assistant_wake_up", voiceAssistantWakeUp);
    }

    public static boolean isVoiceAssistantWakeUp() {
        // Requires both the stored switch and the cloud lab flag; turning the lab off disables it
        // without changing the stored switch.
        return getBool("voice_assistant_wake_up", false) && TeamPrefs.isCloudLabEnabled();
    }

    public static void setHybridAppSp(String hybridApp) {
        saveString("hybrid_app_sp", hybridApp);
    }

    public static String getHybridAppSp() {
        // Defaults to "{}", so a missing value still parses as an empty JSON object.
        return storeFor(teamId).getStringOrDefault("hybrid_app_sp", "{}");
    }

    public static void setSpWorkBenchUnreadCount(boolean unreadCount) {
        setBoolean("sp_work_bench_unread_count", unreadCount);
    }

    public static void setAppManager(boolean isAppManager) {
        setBoolean("isAppManager", isAppManager);
    }

    public static boolean isAppManager() {
        return getBool("isAppManager", false);
    }

    /** Whether the file helper's guide still has to be shown (it is, once). */
    public static boolean isFileGuideNeeded() {
        return getBool("file_guide_needed", true);
    }

    public static void setFileGuideNeeded(boolean needed) {
        setBoolean("file_guide_needed", needed);
    }

    /**
     * 工作台各头部的信息
     */
    public static void setWorkBenchHeadCase(String headCase) {
        saveString("work_bench_head_case", headCase);
    }

    /**
     * 工作台各头部的信息
     */
    public static String getWorkBenchHeadCase() {
        // Like getHybridAppSp, this falls back to "{}" so callers parsing it get an empty object.
        return storeFor(teamId).getStringOrDefault("work_bench_head_case", "{}");
    }

    public static boolean getSpWorkBenchUnreadCount() {
        return getBool("sp_work_bench_unread_count", false);
    }

    public static void setCreateDefaultReminders(boolean created) {
        setBoolean(Me.get().id + "CreateDefaultReminders", created);
    }

    public static boolean hasCreateDefaultReminders() {
        // Like isCurrentCompanyHasNoSignGroup, a stored false still counts, because only key
        // presence is tested.
        return contains(Me.get().id + "CreateDefaultReminders");
    }

    public static void setHasMarketAuth(boolean hasAuth) {
        setBoolean("hasMarketAuth", hasAuth);
    }

    public static boolean hasMarketAuth() {
        return getBool("hasMarketAuth", false);
    }

    public static void updateCloudValue(String uid) {
        // The uid is handed to CloudTokenManager as the token; nothing is written to the team
        // store.
        CloudTokenManager.getInstance().setToken(uid);
    }

    public static String getCloudToken() {
        return CloudTokenManager.getInstance().getToken();
    }

    public static String getCommonAdsLastUpdateTimeFromEveryDay() {
        // Returns "" when no daily update time has been saved.
        return storeFor(teamId).getStringOrDefault("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static void setCommonAdsLastUpdateTimeFromEveryDay(String update) {
        saveString("CommonAdsLastUpdateTimeFromEveryDay_1", update);
    }

    public static long getCommonAdsLastUpdateTimeFromEvery4Hours() {
        return getLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", 0);
    }

    /**
     * When the campaigns were last refreshed (the 4-hourly ads update); 0 when never.
     */
    public static long getLastRefreshTime() {
        return getCommonAdsLastUpdateTimeFromEvery4Hours();
    }

    /**
     * The user the campaigns were last shown to; null when none is stored.
     */
    public static String getLastUserId() {
        return getString("lastUserId");
    }

    public static void setCommonAdsLastUpdateTimeFromEvery4Hours(long update) {
        setLong("CommonAdsLastUpdateTimeFromEvery4Hours", update);
    }

    public static boolean isTranslationEnabled() {
        // Only 1 enables translation; 0 is also the default when the key is missing.
        int enable = getConfigValue("isTranslationEnable", 0);
        if (enable == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isFlutterAbout() {
        return getConfigValue("isFlutterAbout", 0)  == 1;
    }

    public static boolean isFlutterFileDetail() {
        return getConfigValue("isFlutterFileDetail", 0)  == 1;
    }

    public static boolean isMsgEdit() {
        return getConfigValue("msgEdit", 0)  == 1;
    }

    public static boolean isEnableFaceLiveness() {
        return getConfigValue("enableFaceLiveness", 0) == 1;
    }

    public static boolean isPerfectCancellation() {
        return getConfigValue("perfectCancellation", 0)  == 1;
    }

    /** The team shows persons in the simple mode (avatar and name only). */
    public static boolean isSimpleMode() {
        return "1".equals(getString("simpleMode"));
    }

    /** The person page lists medals before the other info. */
    public static boolean isMedalFirst() {
        return "1".equals(getString("medalFirst"));
    }

    /** The person page has the team's background image. */
    public static boolean isBackgroundEnabled() {
        return "1".equals(getString("userInfoBackground"));
    }

    public static boolean isVoiceFixEnabled() {
        // Not written by applyConfig; with no stored value, the default 0 gives false.
        return getConfigValue("voiceFix", 0) == 1;
    }

    /** The address of the team's custom background for person cards ("" when none is set). */
    public static String getBackgroundImage() {
        return getString("userInfoBackgroundImage");
    }

    /** How the custom background is laid out (see BackgroundImageHelper; "" for the default). */
    public static String getBackgroundStyle() {
        return getString("userInfoBackgroundStyle");
    }
}
