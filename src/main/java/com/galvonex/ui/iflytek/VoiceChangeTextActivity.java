package com.galvonex.ui.iflytek;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

/**
 * Shows the text recognized from a voice message (extra "extra_translate"; "extra_msgid" names
 * the message). A message with no recognized text shows a hint instead.
 */
public class VoiceChangeTextActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_change_text);
        initTitleBar(this);
        TextView textView = findViewById(R.id.voice_change_text_content);
        String translate = getIntent().getStringExtra("extra_translate");
        if (TextUtils.isEmpty(translate)) {
            textView.setText(R.string.voice_change_text_empty);
        } else {
            textView.setText(translate);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.voice_trans_text));
    }
}
