package session;

import uf.AccountState;

/**
 * The session of the signed-in user as the attendance bridge asks about it.
 */
public final class UserSession {

    private UserSession() {
    }

    /** True while an account is signed in on this device. */
    public static boolean isLoggedIn() {
        return AccountState.isLoggedIn();
    }
}
