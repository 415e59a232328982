package event;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the parts of the app that listen inside the process that a user has logged in, with the
 * local broadcast {@link #ACTION_LOGIN}.
 */
public final class LoginNotifier {

    public static final String ACTION_LOGIN = "com.galvonex.actions.LOGIN";

    private static final LoginNotifier INSTANCE = new LoginNotifier();

    private LoginNotifier() {
    }

    public static LoginNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyLogin(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(ACTION_LOGIN));
    }
}
