package di;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry point of screen casting.
 */
public class CastManager {

    /**
     * The cast home screen, opened by name.
     */
    static final String CAST_HOME = "com.galvonex.cast.home.CastHomeActivity";

    private static volatile CastManager sInstance;

    private CastManager() {
    }

    public static CastManager getInstance() {
        if (sInstance == null) {
            synchronized (CastManager.class) {
                if (sInstance == null) {
                    sInstance = new CastManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the cast home screen; from a non-activity context it starts a new task.
     */
    public void open(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CAST_HOME);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
