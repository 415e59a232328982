package voice;

/**
 * Shows what the recognizer heard, and closes when it is done.
 */
public interface VoiceView {
    void showResult(String result);

    void dismiss();
}
