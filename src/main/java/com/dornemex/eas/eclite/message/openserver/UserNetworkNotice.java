package com.dornemex.eas.eclite.message.openserver;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import db.ResourceUtils;

/**
 * Tells the open screens that the user's organisations changed (joined, left, renamed), with the
 * server's notice text, as the local broadcast "define_user_network_change".
 */
public class UserNetworkNotice {

    public static final String ACTION = "define_user_network_change";

    private final String notice;

    public UserNetworkNotice(String notice) {
        this.notice = notice;
    }

    public void send(String text) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("notice", notice);
        intent.putExtra("text", text);
        LocalBroadcastManager.getInstance(ResourceUtils.getContext()).sendBroadcast(intent);
    }
}
