package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import contactlist.ContactSection;

/**
 * The reply row of an outside person's card while the person's friend request waits; a tap
 * replies.
 */
public class XTUserInfoExtPersonApplyReplyViewProvider extends TextRowViewProvider<ContactSection> {

    /** Told when the reply row is tapped. */
    public interface OnReplyListener {
        void onReply();
    }

    private OnReplyListener listener;

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    public XTUserInfoExtPersonApplyReplyViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, ContactSection item) {
        view.setText("\u21A9");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onReply();
                }
            }
        });
    }
}
