package com.galvonex.attendance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * Told by the launcher once the user has pinned the clock-in shortcut.
 */
public class SAShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.show(context.getString(R.string.sa_shortcut_added));
    }
}
