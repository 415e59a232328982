package appcenter;

import com.galvonex.room.appcenter.AppEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app center apps known in this process, by app id.
 */
public final class AppCenterCache {

    private static final Map<String, AppEntity> APPS = new ConcurrentHashMap<>();

    private AppCenterCache() {
    }

    /** The app with appId, or null when the app center holds no such app. */
    public static AppEntity getApp(String appId) {
        return appId == null ? null : APPS.get(appId);
    }
}
