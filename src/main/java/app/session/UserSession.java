/*
 * Keeps the signed-in user and the current domain, network and token as static state, alongside a
 * pending set that commitPending copies into the current fields in one step. loadSession rebuilds
 * the user and domain from UserPrefs, and clearSession resets the current values on logout.
 */
package app.session;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;

import app.team.settings.AppPrefs;

import db.ResourceUtils;
import db.StringUtils;

public class UserSession {

	private static User user;

	private static boolean ready = true;
	private static long timestamp;

	private static String domain = "";
	private static String network = "";
	private static String token = "";

	/**
	 * Staged values that have no effect until commitPending is called; clearSession leaves them as
	 * they are.
	 */
	private static String pendingDomain = "";
	private static String pendingNetwork = "";
	private static String pendingToken = "";
    public static boolean enterpriseMode = false;
    public static boolean offlineMode;
    public static boolean tokenExpired;
    public static int errorCount;
    public static long lastSyncTime;

	public static void clearSession() {
		user = null;
		domain = "";
		network = "";
		token = "";
		tokenExpired = false;
		offlineMode = false;
		errorCount = 0;
	}

	public static void commitPending() {
		network = pendingNetwork;
		domain = pendingDomain;
		token = pendingToken;

		UserPrefs.setNetwork(domain);
	}

	public static String getDomain() {
		return domain;
	}

	public static String getPendingDomain() {
		return pendingDomain;
	}

	public static String getPendingNetwork() {
		return pendingNetwork;
	}

	public static String getPendingToken() {
		return pendingToken;
	}

	public static String getNetwork() {
		return network;
	}

	public static String getToken() {
		return token;
	}

	/**
	 * Reads the token and secret from UserPrefs, not the in-memory token field. Both must be
	 * non-empty, and the app must be marked as logged in.
	 */
	public static boolean hasValidToken() {
		if (!AppPrefs.isLogin())
			return false;
		final String t = UserPrefs.getToken();
		final String ts = UserPrefs.getTokenSecret();
		return !TextUtils.isEmpty(t) && !TextUtils.isEmpty(ts);
	}

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean ready) {
		UserSession.ready = ready;
	}

	public static void setPendingDomain(String pendingDomain) {
		UserSession.pendingDomain = pendingDomain;
	}

	public static void setPendingNetwork(String pendingNetwork) {
		UserSession.pendingNetwork = pendingNetwork;
	}

	public static void setPendingToken(String pendingToken) {
		UserSession.pendingToken = pendingToken;
	}

	public static void setNetwork(String network) {
		UserSession.network = network;
	}

	public static void setToken(String token) {
		UserSession.token = token;
	}

	public static void setTimestamp(long timestamp) {
		UserSession.timestamp = timestamp;
	}

	public static void setUser(User user) {
		UserSession.user = user;
	}

	public static void loadSession() {

		user = UserPrefs.getUser();
		// The domain comes from the stored network value when that is not blank, else from the
		// user's domain, else an empty string when no user is stored.
		if (!StringUtils.isBlank(UserPrefs.getNetwork()))
			domain = UserPrefs.getNetwork();
		else
			domain = user != null ? user.getUserDomain() : "";

		// Ready reflects network availability at load time, and the timestamp is reset to 0.
		setReady(ResourceUtils.isNetworkAvailable(ResourceUtils.getContext()));
		setTimestamp(0);
	}

}
