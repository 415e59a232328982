package voice;

/**
 * Hears how a voice recording ends: the file it was saved to (empty when nothing was saved),
 * whether the user ended it, and its length in milliseconds.
 */
public interface VoiceListener {

    void onRecordFinished(String filename, boolean fromUser, long duration);
}
