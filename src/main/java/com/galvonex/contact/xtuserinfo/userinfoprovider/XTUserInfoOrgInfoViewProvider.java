package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import contactlist.ContactTag;

/**
 * The organisation row of a person's card; a tap shows or hides the person's departments.
 */
public class XTUserInfoOrgInfoViewProvider extends TextRowViewProvider<ContactTag> {

    /** Told when the row is tapped. */
    public interface OnToggleListener {
        void onToggle();
    }

    private OnToggleListener listener;

    public XTUserInfoOrgInfoViewProvider(Activity activity) {
        super(activity);
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void show(TextView view, ContactTag item) {
        view.setText("\u25BC");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onToggle();
                }
            }
        });
    }
}
