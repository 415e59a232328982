package hostenv;

import android.content.Context;

/**
 * What the host app gives to its libraries (e.g. the voice library): build mode, a log and the
 * application context.
 */
public interface HostEnvironment {

    boolean isDebug();

    void log(String tag, String msg);

    Context getContext();
}
