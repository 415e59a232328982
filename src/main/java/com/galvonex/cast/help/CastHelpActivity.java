package com.galvonex.cast.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;

import di.R;

/**
 * How to cast: where the receiver shows its PIN.
 */
public class CastHelpActivity extends MelveNixFragmentActivity {

    public static void start(Context context) {
        start(context, CastHelpActivity.class);
    }

    /** Starts screen: this one or a subclass with its own texts. */
    protected static void start(Context context, Class<? extends CastHelpActivity> screen) {
        Intent intent = new Intent(context, screen);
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
        ((TextView) findViewById(R.id.cast_act_text)).setText(getTextId());
    }

    @Override
    protected void initTitleBar() {
        topBar.setTopTitle(getTitleId());
    }

    protected int getTextId() {
        return R.string.cast_help_text;
    }

    protected int getTitleId() {
        return R.string.cast_help_title;
    }
}
