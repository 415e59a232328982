package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import com.galvonex.config.EnvConfig;
import com.yhej.yzj.R;

/**
 * Global access to the application context for code that has no Context of its own (static
 * helpers, constants resolved at class load, adapters built from models).
 *
 * The running Application is asked from the framework's current ActivityThread on every call, so
 * a process that gets a new Application (as each Robolectric test does) is never handed a stale
 * one; the last one found is kept for callers on threads where the lookup yields nothing.
 */
public final class AppContext {

    private static volatile Application sApplication;
    private static volatile Method sCurrentApplication;
    private static volatile String sEndpoint;
    private static volatile WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    private AppContext() {
    }

    /**
     * The application context. Throws IllegalStateException when the process has no Application
     * (e.g. a plain JVM without the Android runtime).
     */
    public static Context getContext() {
        Application current = currentApplication();
        if (current != null) {
            sApplication = current;
            return current;
        }
        Application last = sApplication;
        if (last != null) {
            return last;
        }
        throw new IllegalStateException("application context not available");
    }

    /**
     * Same as {@link #getContext()}.
     */
    public static Context get() {
        return getContext();
    }

    /**
     * Called by the Application in onCreate: keeps it for threads on which the framework lookup
     * yields nothing.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            sApplication = (Application) app;
        }
    }

    /**
     * The server base URL (scheme and host, no trailing slash) relative resource paths are joined
     * to, e.g. "/space/c/photo/..." becomes base + path: the endpoint the server environment
     * chose (setEndpoint), else the manifest meta-data "open_endpoint" when the build sets it,
     * else the string core_server_base_url.
     */
    public static String getBaseUrl() {
        String endpoint = sEndpoint;
        if (!TextUtils.isEmpty(endpoint)) {
            return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        }
        endpoint = EnvConfig.getOpenEndpoint();
        return endpoint.isEmpty() ? getContext().getString(R.string.core_server_base_url) : endpoint;
    }

    /** The server the app talks to, as a base URL (see getBaseUrl). */
    public static String getServerHost() {
        return getBaseUrl();
    }

    /** Sets the server base URL of the chosen environment. */
    public static void setEndpoint(String baseUrl) {
        sEndpoint = baseUrl;
    }

    /** Remembers the activity in front (null when none is), without keeping it alive. */
    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    /** The activity in front, or null when none is. */
    public static Activity getTopActivity() {
        return sCurrentActivity.get();
    }

    /** The Application itself (see getContext). */
    public static Application getApp() {
        return (Application) getContext();
    }

    private static Application currentApplication() {
        try {
            Method method = sCurrentApplication;
            if (method == null) {
                method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                sCurrentApplication = method;
            }
            Object app = method.invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
