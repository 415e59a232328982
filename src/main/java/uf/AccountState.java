package uf;

import app.team.settings.AppPrefs;

import login.LoginState;

/**
 * Whether an account is signed in on this device: in this process since its login result came
 * in, or since an earlier run that stored the login flag.
 */
public final class AccountState {

    private AccountState() {
    }

    public static boolean isLoggedIn() {
        return LoginState.loggedIn || AppPrefs.isLogin();
    }
}
