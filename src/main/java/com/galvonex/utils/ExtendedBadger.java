package com.galvonex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * 对 ShortcutBadger 默认 Badger 列表的扩展：OPPO 桌面通过它的角标 ContentProvider 设置应用角标数
 */
public class ExtendedBadger implements Badger {

    private static final Uri BADGE_URI = Uri.parse("content://com.android.badge/badge");

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", badgeCount);
        try {
            context.getContentResolver().call(BADGE_URI, "setAppBadgeCount", null, extras);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to set badge on " + componentName, e);
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.singletonList("com.oppo.launcher");
    }
}
