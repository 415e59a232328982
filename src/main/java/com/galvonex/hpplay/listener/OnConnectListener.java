package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Result of connecting to a cast receiver.
 */
public interface OnConnectListener {

    /** Why a connect failed: a PIN no receiver answers, or anything else. */
    enum Error {
        PIN,
        OTHER
    }

    void onConnectSuccess(LelinkServiceInfo info);

    void onConnectError(Error error, String msg);
}
