package ic;

import app.team.settings.BasePrefs;

/**
 * Holds the cloud token of the signed-in user in its own store.
 */
public class CloudTokenManager {

    private static volatile CloudTokenManager instance;

    private final BasePrefs store = new BasePrefs("yzj_cloud_token") {
    };

    private CloudTokenManager() {
    }

    public static CloudTokenManager getInstance() {
        if (instance == null) {
            synchronized (CloudTokenManager.class) {
                if (instance == null) {
                    instance = new CloudTokenManager();
                }
            }
        }
        return instance;
    }

    public void setToken(String token) {
        store.putString("token", token);
    }

    public String getToken() {
        return store.getString("token");
    }

    /** "1" when the user (not an admin) may invite colleagues, as the server last said. */
    public String getInviteFlag() {
        return store.getString("invite_flag");
    }

    /** Forgets the token (when the app data is cleared). */
    public void clear() {
        store.remove("token");
    }
}
