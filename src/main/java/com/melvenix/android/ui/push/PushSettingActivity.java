package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

/**
 * Push settings (debug): shows whether the system lets the app post notifications.
 */
public class PushSettingActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_setting);
        initTitleBar(this);
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        ((TextView) findViewById(R.id.push_setting_state)).setText(
                enabled ? R.string.push_setting_notifications_on : R.string.push_setting_notifications_off);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.about_findbugs_tv_pushsetting_text);
    }
}
