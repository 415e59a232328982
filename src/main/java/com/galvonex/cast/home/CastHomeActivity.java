package com.galvonex.cast.home;

import android.content.Context;

import com.galvonex.cast.help.CastHelpActivity;

import di.R;

/**
 * The cast home screen: the receivers found on this Wi-Fi.
 */
public class CastHomeActivity extends CastHelpActivity {

    public static void start(Context context) {
        start(context, CastHomeActivity.class);
    }

    @Override
    protected int getTextId() {
        return R.string.cast_home_empty;
    }

    @Override
    protected int getTitleId() {
        return R.string.cast_home_title;
    }
}
