package com.galvonex.cast.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;

import di.R;

/**
 * The cast home screen: the receivers found on this Wi-Fi.
 */
public class CastHomeActivity extends MelveNixFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CastHomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_text);
        initActionBar(this);
        ((TextView) findViewById(R.id.cast_act_text)).setText(R.string.cast_home_empty);
    }

    @Override
    protected void initTitleBar() {
        topBar.setTopTitle(R.string.cast_home_title);
    }
}
