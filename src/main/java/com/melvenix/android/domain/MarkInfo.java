package com.melvenix.android.domain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A mark (tag) the user set on a message or a page event: its title, what it came from, its
 * content, and the calendar reminder set for it (remindTime, 0 for none).
 */
public class MarkInfo implements Serializable {
    public String tagId;
    public String title;
    public String titleDesc;
    public String headUrl;
    public long createTime;
    public long updateTime;
    public long remindTime;
    public MarkMedia media;

    /** Whether a calendar reminder is set. */
    public boolean hasRing() {
        return remindTime > 0;
    }

    /**
     * Opens the place the mark came from (the uri of its message or page) in this app, passing the
     * message's sendTime; nothing when the mark has no uri or nothing here handles it.
     */
    public static void checkJumpUri(Activity activity, String uri, long sendTime) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(activity.getPackageName())
                .putExtra("sendTime", sendTime);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
