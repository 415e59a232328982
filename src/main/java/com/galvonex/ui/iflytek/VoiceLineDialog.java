package com.galvonex.ui.iflytek;

import android.content.Context;
import android.app.Dialog;

import com.yhej.yzj.R;

import voice.SpeechInput;
import voice.SpeechListener;

/**
 * Voice input dialog: shows the text recognized while the user speaks; send hands it to the
 * listener, cancel (or back, or a touch outside) tells the listener the input was cancelled.
 */
public class VoiceLineDialog extends Dialog {

    private SpeechListener speechListener;
    private SpeechInput input;

    public VoiceLineDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.voice_line_dialog);
        findViewById(R.id.speech_input_cancel).setOnClickListener(v -> stopAndDismiss());
        // a touch outside cancels the dialog: it ends as the cancel button does
        setOnCancelListener(dialog -> stopAndDismiss());
        findViewById(R.id.speech_input_send).setOnClickListener(v -> {
            input.stop();
            dismiss();
            speechListener.sendText(input.getText());
        });
    }

    public void setSpeechListener(SpeechListener listener) {
        speechListener = listener;
    }

    @Override
    public void show() {
        super.show();
        input = new SpeechInput(getContext(), findViewById(R.id.speech_input_text));
        input.start();
    }

    /** Stops listening, closes and reports the cancel. */
    public void stopAndDismiss() {
        input.stop();
        dismiss();
        speechListener.onCancel();
    }
}
