package com.galvonex.privacy;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

import state.CalendarState;

/**
 * The privacy terms shown before the app starts its services. Agree is remembered
 * (state.CalendarState) and answers RESULT_OK, disagree
 * (or back) RESULT_CANCELED; the starting screen goes on or quits on that result.
 */
public class StartPrivacyActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start_privacy);
        findViewById(R.id.start_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered, so the terms are not asked again and the services may start.
                CalendarState.setPrivacyAgreed(true);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.start_privacy_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
