package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import contactlist.ContactTag;

/**
 * An organisation row of a person's card (title and department or job title); a tap shows or
 * hides the person's further departments.
 */
public class XTUserInfoOrgInfoViewProvider extends TextRowViewProvider<ContactTag> {

    /** The kinds of organisation rows. */
    public enum OrgItemType {
        Department, JobTitle, RoleInfo
    }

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
        view.setText(item.getTitle() + "  " + (item.getOrgName() != null ? item.getOrgName() : item.getValue()));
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
