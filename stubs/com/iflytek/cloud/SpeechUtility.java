// Stand-in for the iFlytek speech SDK's SpeechUtility (native engine, no registry serves it). It keeps
// the one utility created with the app's parameters; no speech engine runs.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
