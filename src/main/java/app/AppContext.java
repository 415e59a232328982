package app;

import android.app.Application;
import android.content.Context;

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
     * The server base URL (scheme and host, no trailing slash) relative resource paths are joined
     * to, e.g. "/space/c/photo/..." becomes base + path: the manifest meta-data "open_endpoint"
     * when the build sets it, else the string core_server_base_url.
     */
    public static String getBaseUrl() {
        String endpoint = EnvConfig.getOpenEndpoint();
        return endpoint.isEmpty() ? getContext().getString(R.string.core_server_base_url) : endpoint;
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
