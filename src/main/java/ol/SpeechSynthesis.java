package ol;

/**
 * Speech synthesis: text spoken into an audio file.
 */
public interface SpeechSynthesis {

    /** Hears how a synthesis ends: the file made (errorCode 0), or the failure. */
    interface VoiceListener {

        boolean onFailure(int errorCode);

        boolean onResult(String fileName, int errorCode);
    }
}
