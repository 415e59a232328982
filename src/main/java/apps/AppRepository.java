package apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.room.appcenter.AppEntity;

import appcontext.AppContextHolder;

/**
 * Local store of the app-center data the server pushes changes for.
 */
public final class AppRepository {
    private static final String PREFS = "app_repository";
    private static final String KEY_LAST_UPDATE_TIME = "app_sub_last_update_time";

    private AppRepository() {
    }

    /**
     * Stores the time of the last change to the user's subscribed apps, as the server sent it.
     */
    public static void updateLastTime(String lastUpdateTime) {
        prefs().edit().putString(KEY_LAST_UPDATE_TIME, lastUpdateTime).apply();
    }

    /** The app center's app appId, or null when it is not stored. */
    public static AppEntity findApp(String appId) {
        return app.appcenter.AppRepository.getApp(appId);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the time of the last change of the app administrators, as the server sent it. */
    public static void updateAppadminChangeTime(long time) {
        prefs().edit().putLong("appadmin_change_time", time).apply();
    }
}
