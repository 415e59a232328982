package account;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

/**
 * Whether the account on this device can be used: signed in and inside an organisation.
 */
public final class AccountStatus {

    private AccountStatus() {
    }

    public static boolean isAvailable() {
        return UserAccount.isLoggedIn() && !TextUtils.isEmpty(Me.get().open_eid);
    }
}
