package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

/**
 * Advanced check-in settings of the company (admins).
 */
public class CheckinGroupSetupActivity extends SwipeBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckinGroupSetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_simple_page);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.checkin_adv_setup);
        ((TextView) findViewById(R.id.tv_checkin_page_text)).setText(R.string.checkin_adv_setup_text);
    }
}
