package cast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import fn.NetClient;
import logging.Logger;

/**
 * Entry point of screen casting: whether the screen is being cast now, and starting a cast from
 * the PIN connect page.
 */
public final class CastManager {

    private static final String TAG = "CastManager";
    private static final String CAST_PIN_ACTIVITY = "com.galvonex.cast.pin.CastPinActivity";

    private static final CastManager INSTANCE = new CastManager();

    private CastManager() {
    }

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public boolean isCasting() {
        return NetClient.getInstance().isCastEnabled();
    }

    /**
     * Opens the PIN page where the user connects to a cast receiver.
     */
    public void startCast(Context context) {
        Intent intent = new Intent().setClassName(context, CAST_PIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "cast page not available: " + e.getMessage());
        }
    }

    /**
     * Home came to the front again: logs whether a cast is still running.
     */
    public void onHomeResumed() {
        Logger.i(TAG, "home resumed, casting=" + isCasting());
    }

    /**
     * The user logged out: a running cast ends.
     */
    public void onLogout() {
        NetClient.getInstance().stopMirror();
    }
}
