// Stand-in for the iFlytek speech SDK's SynthesizerListener (native engine, no registry serves it):
// the one callback used, the end of a synthesis (error null on success).
package com.iflytek.cloud;

public interface SynthesizerListener {

    void onCompleted(SpeechError error);
}
