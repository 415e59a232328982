package hostenv;

import android.content.Context;

/**
 * What the embedded runtime modules need from the app that hosts them.
 */
public interface HostEnvironment {

    boolean isDebug();

    void log(String tag, String msg);

    Context getContext();
}
