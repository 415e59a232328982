package appcenter;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.room.base.RoomDatabaseManager;

/**
 * The app center apps stored for the signed-in user (the app center table of the Room database).
 */
public final class AppCenterCache {

    private AppCenterCache() {
    }

    /** The stored app with appId, or null when the app center holds no such app. */
    public static AppEntity getApp(String appId) {
        return appId == null ? null : RoomDatabaseManager.getAppDao().getApp(appId);
    }
}
