/*
 * Holds an app-center result: an enabled flag, a count and a list of app entities.
 */
package app.appcenter2;

import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

public class AppCenterData {
    public boolean enabled;
    public int count;
    public List<AppEntity> apps;

    public List<AppEntity> getApps() {
        return apps;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
