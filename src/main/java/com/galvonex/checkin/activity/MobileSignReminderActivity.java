package com.galvonex.checkin.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import app.team.settings.PrefsManager;

/**
 * Check-in reminder: one switch, kept in the user's prefs.
 */
public class MobileSignReminderActivity extends SwipeBackActivity {

    static final String KEY = "biz_daily_attend_remind_open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_reminder);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.checkin_reminder);
        SwitchCompat remind = findViewById(R.id.switch_checkin_remind);
        remind.setChecked(PrefsManager.sharedPersonPrefs().getBoolean(KEY));
        remind.setOnCheckedChangeListener((button, checked) -> PrefsManager.sharedPersonPrefs().putBoolean(KEY, checked));
    }
}
