package voice;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.yhej.yzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to the microphone through the speech recognizer and shows the text recognized so far
 * in textView; when the recognizer cannot start or fails, textView says so.
 */
public class SpeechInput implements RecognizerListener {

    private final SpeechRecognizer recognizer;
    private final TextView textView;
    private final StringBuilder text = new StringBuilder();

    public SpeechInput(Context context, TextView textView) {
        this.textView = textView;
        recognizer = SpeechRecognizer.createRecognizer(context, null);
    }

    public void start() {
        textView.setText(recognizer.startListening(this) == 0 ? R.string.speech_input_listening : R.string.toast_61);
    }

    public String getText() {
        return text.toString();
    }

    public void stop() {
        recognizer.cancel();
        recognizer.destroy();
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        // words of the result: {"ws":[{"cw":[{"w":"..."}]}]}, the first candidate of each
        try {
            JSONArray words = new JSONObject(result.getResultString()).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(text);
    }

    @Override
    public void onError(SpeechError error) {
        textView.setText(R.string.toast_61);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
