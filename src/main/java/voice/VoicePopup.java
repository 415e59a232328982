package voice;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * Speech assistant panel at the bottom of the page: shows the page's title and the text
 * recognized while the user speaks; send hands the text to the listener, cancel (or closing the
 * panel otherwise) reports a cancel.
 */
public class VoicePopup extends PopupWindow {

    private final Activity activity;
    private SpeechListener speechListener;
    private SpeechInput input;

    public VoicePopup(Activity activity, View view) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        view.findViewById(R.id.speech_input_cancel).setOnClickListener(v -> {
            input.stop();
            input = null;
            dismiss();
            speechListener.onCancel();
        });
        view.findViewById(R.id.speech_input_send).setOnClickListener(v -> {
            SpeechInput done = input;
            done.stop();
            input = null;
            dismiss();
            speechListener.sendText(done.getText());
        });
        // The back key or a touch outside closes the panel without a button: that is a cancel.
        setOnDismissListener(() -> {
            if (input != null) {
                input.stop();
                input = null;
                speechListener.onCancel();
            }
        });
    }

    public void setSpeechListener(SpeechListener listener) {
        speechListener = listener;
    }

    /** Shows the panel with data's "title" and starts listening. */
    public void show(JSONObject data) {
        ((TextView) getContentView().findViewById(R.id.speech_input_title)).setText(data == null ? "" : data.optString("title"));
        input = new SpeechInput(activity, getContentView().findViewById(R.id.speech_input_text));
        input.start();
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
