package xe;

import android.app.Activity;
import android.app.Application;

import app.AppContext;

/**
 * Per-build behaviour of the application object. {@link #DEFAULT} is the app's own; a variant
 * build may give hooks of its own.
 */
public class AppConfig {

    public static final AppConfig DEFAULT = new AppConfig();

    /** Stops callbacks (e.g. the app's lifecycle tracker) from hearing of the activities. */
    public void unregister(Application.ActivityLifecycleCallbacks callbacks) {
        ((Application) AppContext.getContext()).unregisterActivityLifecycleCallbacks(callbacks);
    }

    /** Hook run when one of the app's activities is destroyed; the default does nothing more. */
    public void onActivityDestroyed(Activity activity) {
    }
}
