package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

/**
 * Check-in groups (where and who checks in). Opened from the settings tip, it first explains what
 * the groups are for.
 */
public class CheckinGroupManageActivity extends SwipeBackActivity {

    public static void start(Context context, boolean fromTip) {
        context.startActivity(new Intent(context, CheckinGroupManageActivity.class).putExtra("fromTip", fromTip));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_simple_page);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.checkin_group_manage);
        ((TextView) findViewById(R.id.tv_checkin_page_text)).setText(getIntent().getBooleanExtra("fromTip", false)
                ? R.string.checkin_group_manage_guide : R.string.checkin_group_manage_text);
    }
}
