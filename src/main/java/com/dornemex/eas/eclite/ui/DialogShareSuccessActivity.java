package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.yhej.yzj.R;

/**
 * Shown over the chat after something another app shared (a cloudhub://chat link with a token)
 * has been sent: the user stays in the chat, or goes back to the app he came from.
 */
public class DialogShareSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_share_success);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_share_stay).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share_back).setOnClickListener(v -> {
            finish();
            // The app that shared is the one under this task.
            moveTaskToBack(true);
        });
    }
}
