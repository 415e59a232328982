// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager, a vendor SDK no registry serves. It
// records that the SDK was initialised; no push channel is opened.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    private static Context context;
    private static boolean debug;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
        HeytapPushManager.debug = debug;
    }
}
