package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

/**
 * 调试用：连续震动测试，点一下开始不停震动（震 500ms 停 500ms），再点一下停止
 */
public class ContinuousVibrationTestActivity extends Activity {

    private static final long[] PATTERN = {0, 500, 500};

    private Vibrator vibrator;
    private boolean vibrating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        final Button button = new Button(this);
        button.setText("Start vibration");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrating) {
                    vibrator.cancel();
                } else {
                    vibrator.vibrate(PATTERN, 1);
                }
                vibrating = !vibrating;
                button.setText(vibrating ? "Stop vibration" : "Start vibration");
            }
        });
        setContentView(button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vibrator.cancel();
    }
}
