package in;

import android.content.Context;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

/**
 * Prepares IM in the main process off the main thread: binds the long-link proxy to the app.
 */
public final class ImInitializer {

    private ImInitializer() {
    }

    public static void init(Context context) {
        MarsServiceProxy.getInstance().init(context);
    }
}
