/*
 * Hands out stores named after the signed-in account. Each getter builds a name from a prefix and
 * an id and recreates its cached store only when that name differs from the cached store's name,
 * so an account switch moves to another file. The ids come from Me, falling back to values saved
 * in AccountPrefs when Me is null or the field is empty. Object, flag, string and long helpers all
 * go to the user store, with objects kept as JSON through one shared Gson.
 */
package app.team.settings;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.google.gson.Gson;

import account.AccountPrefs;

/**
 * 用户偏好设置管理
 */
public class PrefsManager {

    private static final Object lock = new Object();
    /**
     * Cached stores; each is replaced, not cleared, when its computed name changes.
     */
    private EidPrefs eidPrefs;
    private TeamScopedCache userPrefs;
    private ScopedPrefs personPrefs;
    private static volatile PrefsManager instance;
    private ScopedPrefs miniAppPrefs;

    private PrefsManager() {

    }

    /**
     * Lazy double-checked creation; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public static EidPrefs sharedEidPrefs() {
        return getInstance().getEidPrefs();
    }

    public static ScopedPrefs sharedMiniAppPrefs() {
        return getInstance().getMiniAppPrefs();
    }
    public static ScopedPrefs sharedPersonPrefs() {
        return getInstance().getPersonPrefs();
    }

    public static TeamScopedCache sharedUserPrefs() {
        return getInstance().getUserPrefs();
    }

    public EidPrefs getEidPrefs() {
        String name = "yzj_eid_" + getOpenEid();
        // For example, open eid "e1" gives "yzj_eid_e1". While it stays "e1" the same object is
        // returned; after a switch to "e2" a new EidPrefs opens "yzj_eid_e2" and the old one is
        // dropped.
        if (eidPrefs == null || !TextUtils.equals(eidPrefs.getName(), name)) {

            eidPrefs = new EidPrefs(name);

        }
        return eidPrefs;
    }

    public ScopedPrefs getMiniAppPrefs() {
        String name = "yzj_miniapp_" + getUserId();
        if (miniAppPrefs == null || !TextUtils.equals(miniAppPrefs.getName(), name)) {
            miniAppPrefs = new ScopedPrefs(name);

        }
        return miniAppPrefs;
    }

    public ScopedPrefs getPersonPrefs() {
        String name = "yzj_person_" + getUserId();
        if (personPrefs == null || !TextUtils.equals(personPrefs.getName(), name)) {
            personPrefs = new ScopedPrefs(name);

        }
        return personPrefs;
    }

    public TeamScopedCache getUserPrefs() {
        String name = "yzj_user_" + getOpenId();
        if (userPrefs == null || !TextUtils.equals(userPrefs.getName(), name)) {
            userPrefs = new TeamScopedCache(name);

        }
        return userPrefs;
    }


    public static String getOpenEid() {
        Me me = Me.get();
        // A null Me or an empty field falls back to the id saved in AccountPrefs under "open_eid";
        // getUserId and getOpenId follow the same pattern with their own keys.
        String openEid = me != null ? me.open_eid : null;
        return TextUtils.isEmpty(openEid) ? AccountPrefs.getInstance().getString("open_eid") : openEid;
    }
    public static String getUserId() {
        Me me = Me.get();
        String userId = me != null ? me.id : null;
        return TextUtils.isEmpty(userId) ? AccountPrefs.getInstance().getString("xt_me_id") : userId;
    }
    public static String getOpenId() {
        Me me = Me.get();
        String openId = me != null ? me.openId : null;
        return TextUtils.isEmpty(openId) ? AccountPrefs.getInstance().getString("xt_openId") : openId;
    }

    /**
     * The object stored under key in the user's store (as JSON), read back as type; null when none
     * is stored.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = getUserPrefs().getString(key);
        // TextUtils.isEmpty covers both null and "", so either yields null without calling Gson.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }

    /** Stores value under key in the user's store as JSON; null removes it. */
    public void putObject(String key, Object value) {
        if (value == null) {
            // Removing the key rather than storing Gson's "null" keeps getObject returning null
            // for it.
            getUserPrefs().remove(key);
        } else {
            getUserPrefs().putString(key, GSON.toJson(value));
        }
    }

    /** A flag kept in the user's store; false when none is stored. */
    public boolean getBoolean(String key) {
        return getUserPrefs().getBoolean(key);
    }

    public void putBoolean(String key, boolean value) {
        getUserPrefs().putBoolean(key, value);
    }

    /** Keeps value under key in the user's store. */
    public void putString(String key, String value) {
        getUserPrefs().putString(key, value);
    }

    /** A long kept in the user's store; 0 when none is stored. */
    public long getLong(String key) {
        return getUserPrefs().getLong(key);
    }

    public void putLong(String key, long value) {
        getUserPrefs().putLong(key, value);
    }

    private static final Gson GSON = new Gson();
}
