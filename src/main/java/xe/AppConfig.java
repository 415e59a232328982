package xe;

import android.app.Activity;

/**
 * Per-build behaviour of the application object. {@link #DEFAULT} is the app's own; a variant
 * build may give hooks of its own.
 */
public class AppConfig {

    public static final AppConfig DEFAULT = new AppConfig();

    /** Hook run when one of the app's activities is destroyed; the default does nothing more. */
    public void onActivityDestroyed(Activity activity) {
    }
}
