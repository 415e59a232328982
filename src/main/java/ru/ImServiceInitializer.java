package ru;

import android.content.Context;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

/**
 * Start of the ":imservice" process, which holds the IM long link.
 */
public final class ImServiceInitializer {

    private ImServiceInitializer() {
    }

    public static void init(Context context) {
        MarsServiceProxy.getInstance().init(context);
    }
}
