// A stand-in for the entry class of the Lebo (hpplay) cast SDK, which is not served. There is no cast
// receiver on a JVM: every connect by PIN fails as a PIN no receiver answers.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkSourceSDK {

    /** extra of onDisconnect: no receiver has this PIN. */
    public static final int EXTRA_PIN_NOT_FOUND = 1;

    /** What a connect reports. */
    public interface IConnectListener {
        void onConnect(LelinkServiceInfo info, int extra);

        void onDisconnect(LelinkServiceInfo info, int what, int extra);
    }

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    /** Connects to the receiver that shows pin. */
    public void connectByPin(String pin, IConnectListener listener) {
        listener.onDisconnect(null, 0, EXTRA_PIN_NOT_FOUND);
    }
}
