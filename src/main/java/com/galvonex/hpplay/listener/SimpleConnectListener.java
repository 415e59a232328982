package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * An OnConnectListener that does nothing; subclasses override what they need.
 */
public class SimpleConnectListener implements OnConnectListener {

    @Override
    public void onConnectSuccess(LelinkServiceInfo info) {
    }

    @Override
    public void onConnectError(Error error, String msg) {
    }
}
