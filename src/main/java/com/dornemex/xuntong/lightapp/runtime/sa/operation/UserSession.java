package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "createSmartAttShortcut": pins a launcher shortcut that opens smart attendance.
 */
public class UserSession extends BaseJsOperation {

    public UserSession(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            response.error("shortcut not supported");
            return;
        }
        Intent intent = new Intent("com.melvenix.client.action.ACTION_START_CLOUD_ATT_MAIN");
        intent.setPackage(activity.getPackageName());
        String title = activity.getString(R.string.sa_title_smart_attend_shortcut);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "smart_attend")
                .setShortLabel(title)
                .setIcon(IconCompat.createWithResource(activity, android.R.drawable.sym_def_app_icon))
                .setIntent(intent)
                .build();
        response.setSuccess(ShortcutManagerCompat.requestPinShortcut(activity, info, null));
    }
}
