package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

/**
 * Shows the bound number ("MobileBindPhoneNumber") and offers to bind another; the new number
 * goes back under the same extra with RESULT_OK.
 */
public class MobileBindReplacePhoneActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_replace);
        initTitleBar(this);
        ((TextView) findViewById(R.id.tv_bound_phone)).setText(getIntent().getStringExtra("MobileBindPhoneNumber"));
        findViewById(R.id.btn_replace_phone).setOnClickListener(
                v -> startActivityForResult(new Intent(this, MobileBindInputActivity.class), 108));
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.mobile_bind_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
