package account;

import app.team.settings.BasePrefs;

/**
 * Store of the signed-in account's own values (ids saved at sign-in), kept apart from any team or
 * user store so it can be read before those are known.
 */
public class AccountPrefs extends BasePrefs {

    private static volatile AccountPrefs instance;

    private AccountPrefs() {
        super("yzj_account");
    }

    public static AccountPrefs getInstance() {
        if (instance == null) {
            synchronized (AccountPrefs.class) {
                if (instance == null) {
                    instance = new AccountPrefs();
                }
            }
        }
        return instance;
    }

    /** The account signed in on this device; "" when none. */
    public String getCurrentUser() {
        String user = getString("current_user");
        return user == null ? "" : user;
    }

    public void setCurrentUser(String account) {
        putString("current_user", account);
    }
}
