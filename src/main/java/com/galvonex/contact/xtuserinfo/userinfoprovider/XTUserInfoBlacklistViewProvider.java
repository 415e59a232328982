package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import infoitems.ContactBlacklistItem;

/**
 * The blacklist row of a person's card; shown only when the person is on the blacklist.
 */
public class XTUserInfoBlacklistViewProvider extends TextRowViewProvider<ContactBlacklistItem> {

    /** Listener of the blacklist row; the card passes one without callbacks. */
    public interface BlacklistListener {
    }

    private BlacklistListener listener;

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }

    public XTUserInfoBlacklistViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, ContactBlacklistItem item) {
        view.setText(item.getKeyword());
        view.setVisibility(item.isData() ? View.VISIBLE : View.GONE);
    }
}
