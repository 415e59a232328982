/*
 * Passes the "new_language" extra of each received broadcast to NetManager's accept-language
 * setting; a missing extra passes null.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.networksdk.network.NetManager;

/**
 * 应用语言改变通知
 * <p>
 *      收到应用切换语言通知后，更新网络请求使用的语言
 * </p>
 */
public class IMAppLanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		String curLanguage = intent.getStringExtra("new_language");
		NetManager.getInstance().setAcceptLanguageBean(curLanguage);
    }
}
