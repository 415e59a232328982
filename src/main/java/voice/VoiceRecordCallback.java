package voice;

/**
 * A voice listener that also receives the text recognised while recording, piece by piece.
 */
public interface VoiceRecordCallback extends VoiceListener {

    void onPartialResult(String result);
}
