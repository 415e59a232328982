package common;

import android.app.Activity;

/**
 * A fragment that wants to hear when it is attached to and detached from its host activity.
 * BaseFragment calls the two hooks only when isActivityAware returns true.
 */
public interface ActivityAware {

    void onAttachedTo(Activity activity);

    void onDetachedFrom(Activity activity);

    boolean isActivityAware();
}
