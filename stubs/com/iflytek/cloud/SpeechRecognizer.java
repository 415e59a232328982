// Stand-in for the iFlytek speech SDK's SpeechRecognizer (native engine, no registry serves it). No
// engine is installed: listening does not start and answers ErrorCode.ERROR_COMPONENT_NOT_INSTALLED,
// so no result ever comes to the listener.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return false;
    }

    /** 0 when listening starts; here always the "no engine" code. */
    public int startListening(RecognizerListener listener) {
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
