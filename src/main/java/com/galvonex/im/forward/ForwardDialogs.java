package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.ArrayList;
import java.util.List;

import go.AttendEvent;

/**
 * Opens the forward confirmation for chosen chats or people.
 */
public final class ForwardDialogs {

    private ForwardDialogs() {
    }

    /**
     * Shows the confirmation for targets, the share being the "ShareMsg" extra of data.
     * Returns the dialog, or null when there is no target or the activity is finishing.
     * count is how many messages are forwarded (shown when above 1).
     */
    public static ForwardDialog show(Activity activity, List<AttendEvent> targets, Intent data, int count,
                                     ForwardDialog.BaseOperation2 result) {
        return open(activity, targets, data, count, null, result);
    }

    /**
     * Like show, for a new chat with persons (added after targets, which may be null); ok is told
     * the message left when the user confirms.
     */
    public static ForwardDialog showWithPersons(Activity activity, List<AttendEvent> targets, Intent data,
                                                List<PersonDetail> persons, int count,
                                                ForwardDialog.BaseOperation ok, ForwardDialog.BaseOperation2 result) {
        List<AttendEvent> all = new ArrayList<>();
        if (targets != null) {
            all.addAll(targets);
        }
        if (persons != null) {
            all.addAll(persons);
        }
        return open(activity, all, data, count, ok, result);
    }

    private static ForwardDialog open(Activity activity, List<AttendEvent> targets, Intent data, int count,
                                      ForwardDialog.BaseOperation ok, ForwardDialog.BaseOperation2 result) {
        if (activity == null || activity.isFinishing() || targets == null || targets.isEmpty()) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        Group group = null;
        for (AttendEvent target : targets) {
            if (group == null && target instanceof Group) {
                group = (Group) target;
            }
            String name = target instanceof Group ? ((Group) target).groupName
                    : target instanceof PersonDetail ? ((PersonDetail) target).name : null;
            if (name == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(name);
        }
        if (count > 1) {
            names.append(" ×").append(count);
        }
        CharSequence preview = null;
        Object share = data == null ? null : data.getSerializableExtra("ShareMsg");
        if (share instanceof SendMessageItem) {
            preview = ((SendMessageItem) share).content;
        }
        ForwardDialog dialog = new ForwardDialog(activity, group, names, preview, ok, result);
        dialog.show();
        return dialog;
    }
}
