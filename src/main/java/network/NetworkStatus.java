package network;

import db.ResourceUtils;

/**
 * Whether the device is online, for screens that only show what they can load.
 */
public final class NetworkStatus {

    private NetworkStatus() {
    }

    /** True when the device has an active network that is connected. */
    public static boolean isConnected() {
        return ResourceUtils.NetworkUtil.isConnected();
    }
}
