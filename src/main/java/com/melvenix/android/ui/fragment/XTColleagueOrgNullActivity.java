package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

/**
 * Shown for a department ("ParentOrgId") that has no colleagues yet. The tip is the caller's
 * "TipsContent" when given; otherwise admins ("IsAdmin") are told they can invite colleagues, and
 * everyone else that nobody has joined yet.
 */
public class XTColleagueOrgNullActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colleague_org_null);
        initTitleBar(this);
        TextView tips = findViewById(R.id.colleague_org_null_tips);
        String content = getIntent().getStringExtra("TipsContent");
        if (!TextUtils.isEmpty(content)) {
            tips.setText(content);
        } else if (getIntent().getBooleanExtra("IsAdmin", false)) {
            tips.setText(R.string.colleague_org_null_admin);
        } else {
            tips.setText(R.string.colleague_org_null_member);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.colleague_org_null_title));
    }
}
