package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yhej.yzj.R;

import db.ToastUtils;

/**
 * 桌面确认固定签到快捷方式后的回调：提示已添加
 */
public class DAttendShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.show(context, R.string.checkin_shortcut_created);
    }
}
