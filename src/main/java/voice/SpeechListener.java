package voice;

/**
 * Hears the outcome of a speech input: the text recognized, sent by the user, or a cancel.
 */
public interface SpeechListener {

    void sendText(String content);

    void onCancel();
}
