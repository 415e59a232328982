package entrance;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.AppContext;

/**
 * The launcher entrances of the app: index 0 is the standard one; the others are aliases an ERP
 * build may declare in its manifest.
 */
public final class ActivityComponents {

    public static final String[] ENTRANCES = {
            "com.melvenix.android.ui.activity.StartActivity",
    };

    private static final ActivityComponents INSTANCE = new ActivityComponents();

    private ActivityComponents() {
    }

    public static ActivityComponents getInstance() {
        return INSTANCE;
    }

    /** True when the entrance at index exists and the manifest declares it. */
    public boolean isAvailable(int index) {
        if (index < 0 || index >= ENTRANCES.length) {
            return false;
        }
        Context context = AppContext.getContext();
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, ENTRANCES[index]), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
