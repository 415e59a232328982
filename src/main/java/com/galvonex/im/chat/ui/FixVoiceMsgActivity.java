/*
 * Lets the user correct the recognized text of a voice message. It reads the message passed under
 * "msg" and wraps it in VoiceMsgEntity, so the parsed text can prefill an edit field. Send returns
 * RESULT_OK with the updated entity under "msg" and the raw text under "content". The send button
 * is enabled only while the field is non-empty, and sending is refused when no network is
 * available.
 */
package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.yhej.yzj.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

import db.ToastUtils;

public class FixVoiceMsgActivity extends SwipeBackActivity {
    private EditText editText;
    private VoiceMsgEntity voiceMsg;

    private void initEditText() {
        Bundle bundle = this.getIntent().getExtras();
        RecMessageItem msg = (RecMessageItem) bundle.getSerializable("msg");
        // Finishes right away when no message was passed.
        if (msg == null) {
            finish();
            return;
        }
        voiceMsg = new VoiceMsgEntity(msg);
        editText = findViewById(R.id.mEditText);
        if (!TextUtils.isEmpty(voiceMsg.recognizedText)){
            editText.setText(voiceMsg.recognizedText);
        }
        // The soft keyboard is requested 300 ms after setup rather than immediately.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 300);
        String text =voiceMsg.recognizedText;
        // Moves the cursor to the end of the prefilled text. Null text leaves the default
        // position.
        if(text !=null){
            editText.setSelection(text.length());
        }
        // The watcher is added after the prefill, so prefilled text alone does not enable Send.
        // The button changes only when the user edits the field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty content enables sending, including whitespace only. Clearing the
                // field disables it again.
                if (s != null && s.toString().length() != 0) {
                    updateSendButton(true);
                } else {
                    updateSendButton(false);
                }
            }
        });

    }

    /**
     * Colours, background, enabled and clickable state are all switched together, so the button's
     * look always matches whether it works.
     */
    private void updateSendButton(boolean status) {
        if (status) {
            titleBar.getSendBtn().setTextColor(getResources().getColor(R.color.fc6));
            titleBar.getSendBtn().setBackgroundResource(R.drawable.bg_male_btn);
        } else {
            titleBar.getSendBtn().setTextColor(getResources().getColor(R.color.un_clickable));
            titleBar.getSendBtn().setBackgroundResource(R.drawable.bg_nav_disable);
        }
        titleBar.getSendBtn().setEnabled(status);
        titleBar.getSendBtn().setClickable(status);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.fix_voice);
        titleBar.getSendBtn().setVisibility(View.VISIBLE);
        // Send starts disabled and becomes enabled only through the text watcher.
        updateSendButton(false);
        titleBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, a toast is shown and the screen stays open with the edit kept.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    ToastUtils.showToastWithContext(FixVoiceMsgActivity.this, getString(R.string.login_error_network));
                    return;
                }
                String content = editText.getText().toString();
                // Only recognizedText is updated on the entity. recognizedTextIsFixed is left as
                // parsed.
                voiceMsg.recognizedText = content;
                Intent intent = new Intent();
                intent.putExtra("msg", voiceMsg);
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fix_voice_msg);
        initTitleBar(this);
        initEditText();
    }
}
