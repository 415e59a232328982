package ao;

import login.LoginState;

/**
 * The IM session of the signed-in user in this process; cleared on logout.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the session's user. */
    public void clear() {
        LoginState.getInstance().clear();
    }
}
