package flags;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.AppContext;

/**
 * The build's switch for server-controlled (gray release) features, set as the manifest
 * meta-data "yzj_gray_control" ("true" turns it on; off when absent).
 */
public final class BuildFlags {

    public static final String META_GRAY_CONTROL = "yzj_gray_control";

    private BuildFlags() {
    }

    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(META_GRAY_CONTROL);
            return value != null && Boolean.parseBoolean(String.valueOf(value));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
