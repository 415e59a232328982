package calendar;

import androidx.core.util.Pair;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;

import app.filepicker.GsonHolder;
import app.team.settings.AppPrefs;

/**
 * Outcome of the last calendar read of the bridge: 0 fine, 1 the provider could not be read,
 * 5 the calendar permission was denied.
 */
public final class CalendarState {

    private static volatile int state;

    private CalendarState() {
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }

    /**
     * The test url set for app appId in the hybrid test settings (HybridColorEggsActivity), as
     * (appId, url); null when none is set.
     */
    public static Pair<String, String> findUrl(String appId) {
        HybridSetting setting = GsonHolder.getInstance().fromJson(AppPrefs.getHybridColorEggsSetting(), HybridSetting.class);
        if (setting != null && setting.getList() != null) {
            for (SettingEntity entity : setting.getList()) {
                if (appId != null && appId.equals(entity.getAppId())) {
                    return new Pair<>(appId, entity.getUrl());
                }
            }
        }
        return null;
    }
}
