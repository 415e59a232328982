package ij;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

/**
 * Names of installed apps.
 */
public class AppNameResolver {

    /** The launcher label of the app with package pkgName; the package name when it is not installed. */
    public static String getAppName(String pkgName) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return pkgName;
        }
    }
}
