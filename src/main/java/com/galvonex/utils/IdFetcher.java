package com.galvonex.utils;

import push.PushSdk;

/**
 * Takes the device id once it is resolved (it may come after the push client was set up without
 * one) and hands it to the push client.
 */
public final class IdFetcher {

    private IdFetcher() {
    }

    /** Used as a UserSession.IdCallback (IdFetcher::fetch). */
    public static void fetch(String id) {
        PushSdk.INSTANCE.setDeviceId(id);
    }
}
