package db;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import app.AppContext;
import logging.Logger;

/**
 * Static helpers around the application's resources and a few small chores that go with them:
 * string lookup and formatting without a Context, clipboard text, quiet closing of cursors and
 * streams, and loose list handling for values read from intents.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The object a Serializable extra holds, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(java.io.Serializable value) {
        return (T) value;
    }

    /** The application context. */
    public static Context getContext() {
        return AppContext.getContext();
    }

    /** Same as {@link #getString(int)}. */
    public static String getResString(int resId) {
        return getString(resId);
    }

    /** Same as {@link #getString(int)}. */
    public static String getStr(int resId) {
        return getString(resId);
    }

    /** Same as {@link #getContext()}. */
    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /** Remembers the activity in front. */
    public static void setTopActivity(Activity activity) {
        AppContext.setCurrentActivity(activity);
    }

    /** Writes msg to the app log. */
    public static void log(String msg) {
        Logger.info(msg);
    }

    /** Opens url in the device's browser. */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warning("ResourceUtils", "no browser for " + url);
        }
    }

    /** Called by the Application in onCreate with itself. */
    public static void init(Context context) {
        AppContext.init(context);
    }

    /** Free bytes of the storage holding the app's private files. */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(AppContext.getContext().getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes();
    }

    /** The app's versionCode from its package info; 0 if unknown. */
    public static int getVersionCode() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The application's package name. */
    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    /** True when context's device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether a package of that name is installed (also one removed with its data kept). */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's name as the launcher shows it (the application label). */
    public static String getAppName() {
        Context context = AppContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The string resource resId, read through the application context. */
    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    /** The string resId as it reads in locale, whatever language the app shows. */
    public static String getLocalizedString(Locale locale, int resId) {
        Configuration configuration = new Configuration(AppContext.getContext().getResources().getConfiguration());
        configuration.setLocale(locale);
        return AppContext.getContext().createConfigurationContext(configuration).getString(resId);
    }

    /** The colour resource resId as an ARGB value. */
    public static int getColor(int resId) {
        return androidx.core.content.ContextCompat.getColor(AppContext.getContext(), resId);
    }

    /** Opens url in the app's web page. */
    public static void openUrl(Context context, String url) {
        com.galvonex.web.ui.LightAppUIHelper.goToUrl(context, url);
    }

    /** The string resource resId used as a format, e.g. "%1$d photos" with 3 gives "3 photos". */
    public static String formatString(int resId, Object... args) {
        return AppContext.getContext().getString(resId, args);
    }

    /** Same as {@link #formatString(int, Object...)}. */
    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** The string resource resId used as a format, filled with the string resources argResIds. */
    public static String getFormattedResString(int resId, int... argResIds) {
        Object[] args = new Object[argResIds.length];
        for (int i = 0; i < argResIds.length; i++) {
            args[i] = getString(argResIds[i]);
        }
        return formatString(resId, args);
    }

    /** Same as {@link #formatString(int, Object...)}, for string arguments. */
    public static String format(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** Same as {@link #formatString(int, Object...)}. */
    public static String getFormatString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** True for a text with at least one character. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Closes a cursor, stream or other Closeable, ignoring null and errors raised while closing.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // closing is best effort
        }
    }

    /**
     * A value read from an intent or bundle as a list: a List is returned as it is, another
     * collection or an array is copied into a new list, and null gives an empty list. The element
     * type is the caller's assumption.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value instanceof List) {
            return (List<T>) value;
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<T>) value);
        }
        if (value instanceof Object[]) {
            return new ArrayList<>(Arrays.asList((T[]) value));
        }
        List<T> single = new ArrayList<>();
        single.add((T) value);
        return single;
    }

    /** The text of the primary clip, or "" when the clipboard is empty or holds no text. */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /** Puts text on the clipboard as a plain-text clip. */
    public static void setClipboardText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Facts about the installed app that are sent with network requests.
     */
    public static final class NetworkUtil {

        private NetworkUtil() {
        }

        /** True when the device has an active network that is connected. */
        public static boolean isConnected() {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        /** Same as {@link #isConnected()}: a connected network is available for requests. */
        public static boolean isNetworkAvailable() {
            return isConnected();
        }

        /** Same as {@link #isConnected()}. */
        public static boolean isAvailable() {
            return isConnected();
        }

        /** True when the connected network is Wi-Fi. */
        public static boolean isWifi() {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        /** The device's model name, e.g. "Pixel 6" (the emulator reports "sdk"...). */
        public static String getDeviceName() {
            return Build.MODEL == null ? "" : Build.MODEL;
        }

        /** The app's versionName from its package info, e.g. "10.2.3-beta"; "" if unknown. */
        public static String getVersionName() {
            Context context = AppContext.getContext();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }

    /** Same as {@link #isEmpty(Collection)}. */
    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * Sends the user to get an app that is not installed: a download address (one with a scheme,
     * such as https://...) is opened as it is, a package name on the app market's page for it.
     */
    public static void openAppStore(Activity activity, String packageName) {
        if (activity == null || packageName == null || packageName.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(packageName);
        if (uri.getScheme() == null) {
            uri = Uri.parse("market://details?id=" + packageName);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("ResourceUtils", "no app to open " + uri);
        }
    }

    /** Same as {@link #formatString(int, Object...)}. */
    public static String getString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** Same as {@link #formatString(int, Object...)}. */
    public static String getStringFormat(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** s, or "" for null. */
    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /** s as a whole number; -1 when it is none. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A new unique id (a random UUID without dashes). */
    public static String randomId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The value as the type the caller expects (an unchecked cast of an intent extra). */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /** Opens a link the app cannot handle itself in the device's browser. */
    public static void openLink(Context context, String url) {
        openBrowser(context, url);
    }

    /** Shows msg in a short toast. */
    public static void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /** The string resId as it reads in locale, whatever language the app shows. */
    public static String getString(Locale locale, int resId) {
        Configuration config = new Configuration(getContext().getResources().getConfiguration());
        config.setLocale(locale);
        return getContext().createConfigurationContext(config).getString(resId);
    }

    /** Decodes image bytes into a bitmap, null when they are not an image. */
    public static final class BitmapDecoder {
        public static android.graphics.Bitmap decode(byte[] data) {
            return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
