// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (native engine, no registry serves it). No
// engine is installed: synthesis does not start and answers ErrorCode.ERROR_COMPONENT_NOT_INSTALLED.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return false;
    }

    /** 0 when the text is being spoken into the file uri; here always the "no engine" code. */
    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }
}
