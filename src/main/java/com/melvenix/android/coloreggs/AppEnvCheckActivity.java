package com.melvenix.android.coloreggs;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

/**
 * App environment check (debug): shows whether this build is debuggable.
 */
public class AppEnvCheckActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_env_check);
        initTitleBar(this);
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ((TextView) findViewById(R.id.app_env_check_state)).setText(
                debuggable ? R.string.app_env_check_debuggable : R.string.app_env_check_release);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.about_findbugs_tv_private_check_text);
    }
}
