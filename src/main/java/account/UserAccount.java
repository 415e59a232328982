package account;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

/**
 * State of the user's account on this device.
 */
public final class UserAccount {

    private UserAccount() {
    }

    /**
     * True once a signed-in account has been loaded, i.e. the current user has an account id.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(Me.get().userId);
    }
}
