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

    /** Whether inviting colleagues needs approval, as the server last said; "" when unknown. */
    public String getInvitationApprove() {
        String value = store.getString("invitationApprove");
        return value == null ? "" : value;
    }

    /** "1" when the company has inviting switched on; "" when unknown. */
    public String getInviteEnabled() {
        String value = store.getString("inviteEnabled");
        return value == null ? "" : value;
    }

    /** Whether the company's own background is on for profile pages. */
    public boolean isEnabled() {
        return store.getBoolean("enabled");
    }

    /** Forgets the token (when the app data is cleared). */
    public void clear() {
        store.remove("token");
    }
}
