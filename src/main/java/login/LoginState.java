package login;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Login state of the running process: the signed-in user's ids, whether the login went through,
 * and whether a login (e.g. a company switch) is under way.
 */
public final class LoginState {

    private static final LoginState INSTANCE = new LoginState();

    /** Person id of the signed-in user. */
    public static volatile String userId;
    /** Open id of the signed-in user. */
    public static volatile String openId;
    /** Set once a login result has been taken in this process. */
    public static volatile boolean loggedIn;

    /** True while a login request runs. */
    public final AtomicBoolean loginInProgress = new AtomicBoolean(false);

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    /** Forgets the signed-in user, e.g. before switching to another company. */
    public void clear() {
        userId = null;
        openId = null;
        loggedIn = false;
        loginInProgress.set(false);
    }
}
