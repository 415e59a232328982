package com.galvonex.euterpelib;

import android.content.Context;

import hostenv.HostEnvironment;

/**
 * Voice recording and playback of the chat. The host app registers its {@link HostEnvironment}
 * once (setCallback) for the library's logging and context.
 */
public class VoiceManager {

    private static volatile HostEnvironment callback;

    private final Context context;

    public VoiceManager(Context context) {
        this.context = context;
    }

    public static void setCallback(HostEnvironment environment) {
        callback = environment;
        if (environment != null) {
            environment.log("VoiceManager", "host environment set, debug=" + environment.isDebug());
        }
    }
}
