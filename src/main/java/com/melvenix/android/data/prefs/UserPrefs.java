package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvenix.android.domain.User;

import app.AppContext;

/**
 * Settings and sync marks of the signed-in user, kept in the "user_prefs" preferences file.
 * The update times are server timestamps as strings; "" means never synced.
 */
public final class UserPrefs {

    private static final String FILE = "user_prefs";

    private UserPrefs() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    /** Id of the current organisation (network), as sign-in and a company switch store it. */
    public static String getNetworkId() {
        return getString("network");
    }

    /** The user name last typed on the sign-in screen. */
    public static String getCurrentInputUserName() {
        return getString("currentInputUserName");
    }

    public static String getExitGroupsLastUpdateTime() {
        return getString("exitGroupsLastUpdateTime");
    }

    public static String getExitExtGroupsLastUpdateTime() {
        return getString("exitExtGroupsLastUpdateTime");
    }

    public static String getExtGroupLastUpdateTime() {
        return getString("extGroupLastUpdateTime");
    }

    public static String getExtMsgLastReadUpdateTime() {
        return getString("extMsgLastReadUpdateTime");
    }

    public static String getMCloudParamLastUpdateTime() {
        return getString("mCloudParamLastUpdateTime");
    }

    /** Remembers that the user dismissed the "no sign-in group" tip. */
    public static void setIgnoreNoSignGroupTip(boolean ignore) {
        prefs().edit().putBoolean("ignoreNoSignGroupTip", ignore).apply();
    }

    /** Network (organisation domain) of the current session; "" when none was stored. */
    public static String getNetwork() {
        return getString("network");
    }

    /** Update time of the last contact extension file read from the server, "" before the first. */
    public static String getContactExtFriendUpdateTime() {
        return getString("contactExtFriendUpdateTime");
    }

    /** Whether the tip on free calls to external contacts is still to be shown. */
    public static void showContactExtPersonFreeCallTip(boolean show) {
        prefs().edit().putBoolean("contactExtPersonFreeCallTip", show).apply();
    }

    public static void setContactExtFriendUpdateTime(String time) {
        prefs().edit().putString("contactExtFriendUpdateTime", time).apply();
    }

    public static void setNetwork(String network) {
        prefs().edit().putString("network", network).apply();
    }

    /** The signed-in user, stored as JSON under "user"; null when none is stored. */
    public static User getUser() {
        String json = getString("user");
        return json.isEmpty() ? null : new Gson().fromJson(json, User.class);
    }

    /** Whether others may add the user as an external friend (false until the server says so). */
    public static boolean getUserExtProfile() {
        return prefs().getBoolean("userExtProfile", false);
    }

    public static void setUserExtProfile(boolean canAdd) {
        prefs().edit().putBoolean("userExtProfile", canAdd).apply();
    }

    /** Whether a request to add the user as an external friend needs the user's approval. */
    public static boolean getAddExtPersonNeedSendVerify() {
        return prefs().getBoolean("addExtPersonNeedSendVerify", true);
    }

    /** Stores user as the signed-in user (see getUser). */
    public static void saveCurrentLoginUser(User user) {
        prefs().edit().putString("user", new Gson().toJson(user)).apply();
    }

    /** OAuth token of the signed-in user; "" when signed out. */
    public static String getToken() {
        return getString("token");
    }

    /** OAuth token secret of the signed-in user; "" when signed out. */
    public static String getTokenSecret() {
        return getString("tokenSecret");
    }

    /** The account (phone or e-mail) the user signed in with. */
    public static String getLoginAccount() {
        return getString("loginAccount");
    }

    /** The account name a third-party app handed over for the signed-in user. */
    public static String getUserAccount() {
        return getString("userAccount");
    }

    /** True while the user works in his personal space instead of an organisation. */
    public static boolean isPersonalSpace() {
        return prefs().getBoolean("personalSpace", false);
    }

    /** Whether the server said the user belongs to no organisation, only to a personal space. */
    public static boolean isSpaceOnlyUser() {
        return prefs().getBoolean("isSpaceOnlyUser", false);
    }

    public static void setIsSpaceOnlyUser(boolean spaceOnly) {
        prefs().edit().putBoolean("isSpaceOnlyUser", spaceOnly).apply();
    }

    /** Milliseconds between two space-only checks; 0 when never set. */
    public static long getIsSpaceOnlyUserRequestRate() {
        return prefs().getLong("isSpaceOnlyUserRequestRate", 0L);
    }

    public static void setIsSpaceOnlyUserRequestRate(long rate) {
        prefs().edit().putLong("isSpaceOnlyUserRequestRate", rate).apply();
    }

    /** When the last space-only check was answered, epoch milliseconds; 0 when never. */
    public static long getIsSpaceOnlyUserRequestLastUpdateTime() {
        return prefs().getLong("isSpaceOnlyUserRequestLastUpdateTime", 0L);
    }

    public static void setIsSpaceOnlyUserRequestLastUpdateTime(long time) {
        prefs().edit().putLong("isSpaceOnlyUserRequestLastUpdateTime", time).apply();
    }

    /** Whether screenshots are sent to the file helper on their own. */
    public static boolean isEnableAutoUploadScreenshot() {
        return prefs().getBoolean("enableAutoUploadScreenshot", false);
    }

    public static void saveEnableAutoUploadScreenShot(boolean enable) {
        prefs().edit().putBoolean("enableAutoUploadScreenshot", enable).apply();
    }

    /** Whether the user has already seen the tip offering automatic screenshot upload. */
    public static boolean isAutoUploadScreenShotTip() {
        return prefs().getBoolean("autoUploadScreenShotTip", false);
    }

    public static void saveAutoUploadScreenShotTip(boolean shown) {
        prefs().edit().putBoolean("autoUploadScreenShotTip", shown).apply();
    }

    public static void setBindPhone(String phone) {
        prefs().edit().putString("bindPhone", phone).apply();
    }

    /** Email address bound to the account, "" when none. */
    public static String getBindEmail() {
        return getString("bindEmail");
    }

    /** Whether a WeChat account is bound to the account. */
    public static boolean isBindedWechat() {
        return prefs().getBoolean("bindedWechat", false);
    }

    /** Phone number bound to the account, "" when none. */
    public static String getBindPhone() {
        return getString("bindPhone");
    }

    /** Whether the team push messages are shown (debug screen switch). */
    public static boolean getCloudHomePushMessageChoice() {
        return prefs().getBoolean("cloudHomePushMessageChoice", false);
    }

    public static void setCloudHomePushMessageChoice(boolean show) {
        prefs().edit().putBoolean("cloudHomePushMessageChoice", show).apply();
    }

    public static String getPublicAccoutLastUpdateTime() {
        return getString("publicAccountLastUpdateTime");
    }

    /** When the home-tab numbers were last fetched (milliseconds), 0 when never. */
    public static long getYZJDisplayNumberUpdateTime() {
        return prefs().getLong("displayNumberUpdateTime", 0L);
    }

    public static void setYZJDisplayNumberUpdateTime(long time) {
        prefs().edit().putLong("displayNumberUpdateTime", time).apply();
    }

    /** When the phone contacts were last uploaded to find the user's company (milliseconds). */
    public static void setLastUploadContactTime(long time) {
        prefs().edit().putLong("lastUploadContactTime", time).apply();
    }

    /** Whether the check-in groups are to be fetched again before the check-in page opens. */
    public static boolean isForceRefreshSignGroup() {
        return prefs().getBoolean("forceRefreshSignGroup", true);
    }

    public static void setForceRefreshSignGroup(boolean force) {
        prefs().edit().putBoolean("forceRefreshSignGroup", force).apply();
    }

    /** Whether the sign-in guide is to be shown to the admin. */
    public static void setNeedGuideSignIn(boolean need) {
        prefs().edit().putBoolean("needGuideSignIn", need).apply();
    }

    /** Whether the current company is associated with another one. */
    public static void setIsRelation(boolean relation) {
        prefs().edit().putBoolean("isRelation", relation).apply();
    }

    /** Whether the company association changed and is to be taken over on the next switch. */
    public static boolean getIsChgRelation() {
        return prefs().getBoolean("isChgRelation", false);
    }

    public static void setIsChgRelation(boolean changed) {
        prefs().edit().putBoolean("isChgRelation", changed).apply();
    }

    /** Whether the user opened the admin section on a person page once. */
    public static boolean getUserInfoTopAdminClicked() {
        return prefs().getBoolean("userInfoTopAdminClicked", false);
    }

    /** Whether the part-time-job tip of the admin section was shown. */
    public static boolean getUserInfoTopAdminPartTimeJob() {
        return prefs().getBoolean("userInfoTopAdminPartTimeJob", false);
    }

    public static void setUserInfoTopAdminPartTimeJob(boolean shown) {
        prefs().edit().putBoolean("userInfoTopAdminPartTimeJob", shown).apply();
    }

    /** Stores the OAuth token and secret of a new session (at sign-in). */
    public static void setTokenWithSecret(String token, String tokenSecret) {
        prefs().edit().putString("token", token).putString("tokenSecret", tokenSecret).apply();
    }

    /** Logo of the user's current company; "" when none. */
    public static String getCurrentCompanyLogo() {
        return getString("currentCompanyLogo");
    }

    /** User id of the signed-in user in the current network (organisation); "" when none. */
    public static String getWbUserId() {
        return getString("wbUserId");
    }

    /** Forgets everything stored for the signed-in user (on logout). */
    public static void clear() {
        prefs().edit().clear().apply();
    }

    public static void setUserInfoTopAdminClicked(boolean clicked) {
        prefs().edit().putBoolean("userInfoTopAdminClicked", clicked).apply();
    }

    /** The group of the chat open on screen, "" when none is. */
    public static void setCurrentGroupId(String groupId) {
        prefs().edit().putString("currentGroupId", groupId == null ? "" : groupId).apply();
    }

    /** The legacy flag that hid the intelligent check-in row (now kept in the person prefs). */
    public static boolean isHideIntelligentSignView() {
        return prefs().getBoolean("hideIntelligentSignView", false);
    }

    public static void removeHideIntelligentSignViewKey() {
        prefs().edit().remove("hideIntelligentSignView").apply();
    }

    /** Drops the legacy intelligent check-in switch (now kept in the person prefs). */
    public static void removeIntelligentCheckInKey() {
        prefs().edit().remove("intelligentCheckIn").apply();
    }

    // Times (server milliseconds) of the system notices last taken in; 0 when none.

    public static long getRecommendExtFriendUpdateTime() {
        return prefs().getLong("recommendExtFriendUpdateTime", 0L);
    }

    /** The push handler keeps the time under this name and compares it through the getter above. */
    public static void setRecommendExtFriendWebUpdateTime(long time) {
        prefs().edit().putLong("recommendExtFriendUpdateTime", time).apply();
    }

    public static long getUserCheckInConfigUpdateTime() {
        return prefs().getLong("userCheckInConfigUpdateTime", 0L);
    }

    public static void setUserCheckInConfigUpdateTime(long time) {
        prefs().edit().putLong("userCheckInConfigUpdateTime", time).apply();
    }

    public static long getStatusLastUpdateTime() {
        return prefs().getLong("statusLastUpdateTime", 0L);
    }

    public static void setStatusLastUpdateTime(long time) {
        prefs().edit().putLong("statusLastUpdateTime", time).apply();
    }

    public static long getLocalExtGroupUserChangeTs() {
        return prefs().getLong("localExtGroupUserChangeTs", 0L);
    }

    public static void setLocalExtGroupUserChangeTs(long time) {
        prefs().edit().putLong("localExtGroupUserChangeTs", time).apply();
    }

    public static long getLocalClearMediaCacheTs() {
        return prefs().getLong("localClearMediaCacheTs", 0L);
    }

    /** Number of recommended external friends (new partners and invites). */
    public static void setRecommendExtFriendCount(int count) {
        prefs().edit().putInt("recommendExtFriendCount", count).apply();
    }

    /** The same number, as the external-friend view shows it until opened. */
    public static void setExtFriendViewExtFriendCount(int count) {
        prefs().edit().putInt("extFriendViewExtFriendCount", count).apply();
    }

    /** Whether the check-in config is to be fetched again because a pushed notice said it changed. */
    public static void setUserCheckInConfigUpdateFromMsgCmd(boolean fromMsgCmd) {
        prefs().edit().putBoolean("userCheckInConfigUpdateFromMsgCmd", fromMsgCmd).apply();
    }
}
