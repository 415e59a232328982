/*
 * Adapts a ResultView to VoiceView so a VoiceRecognizer can push text and dismissal to it, and
 * forwards recognize and release calls to that recognizer.
 */
package voice;

/**
 * use:语音对话框UI控制
 */
public class VoiceController implements VoiceView {

    private VoiceRecognizer recognizer = null;  //语音识别

    private ResultView resultView;

    public VoiceController(ResultView resultView) {
        this.resultView = resultView;
    }

    public void release() {
        recognizer.release();
    }

    public void recognize(String msgId) {
        recognizer.recognize(msgId);
    }

    /**
     * Must run before recognize or release, because both dereference the recognizer, which is null
     * until then.
     */
    public void init() {
        recognizer = new VoiceRecognizer(this);
    }

    @Override
    public void showResult(String retult) {
        resultView.showResult(retult);
    }

    @Override
    public void dismiss() {
        resultView.dismiss();
    }
}
