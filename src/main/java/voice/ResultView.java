package voice;

/**
 * The screen part that shows a recognized voice message.
 */
public interface ResultView {
    void showResult(String result);

    void dismiss();
}
