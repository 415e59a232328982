package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Shares chat content with other apps through the system share sheet.
 */
public final class SharedUtil {

    private SharedUtil() {
    }

    /**
     * Shares the text of msg. title heads the share (null: the group's name, for shareTitleType 1
     * only when the group is known); shareTitleType 1 names the chat the message comes from.
     */
    public static void shareMessage(Context context, RecMessageItem msg, String title, int shareTitleType, Group group) {
        if (msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        String subject = title;
        if (subject == null && shareTitleType == 1 && group != null) {
            subject = group.groupName;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, msg.content);
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
