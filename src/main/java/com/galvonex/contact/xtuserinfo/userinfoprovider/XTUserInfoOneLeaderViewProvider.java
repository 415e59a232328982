package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.widget.TextView;

import infoitems.ContactLeader;

/**
 * The row of a person's card with the person's one leader: the row's title and the leader's name.
 */
public class XTUserInfoOneLeaderViewProvider extends TextRowViewProvider<ContactLeader> {

    public XTUserInfoOneLeaderViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, ContactLeader item) {
        view.setText(item.getTitle() + "  " + item.getName());
    }
}
