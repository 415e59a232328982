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

    /** Id of the current organisation (network). */
    public static String getNetworkId() {
        return getString("networkId");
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

    public static void setNetwork(String network) {
        prefs().edit().putString("network", network).apply();
    }

    /** The signed-in user, stored as JSON under "user"; null when none is stored. */
    public static User getUser() {
        String json = getString("user");
        return json.isEmpty() ? null : new Gson().fromJson(json, User.class);
    }

    /** OAuth token of the signed-in user; "" when signed out. */
    public static String getToken() {
        return getString("token");
    }

    /** OAuth token secret of the signed-in user; "" when signed out. */
    public static String getTokenSecret() {
        return getString("tokenSecret");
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
}
