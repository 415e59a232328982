package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.widget.TextView;

import infoitems.LoadingFooterItem;

/**
 * The loading row at the end of a person's card.
 */
public class XTUserInfoLoadingFooterViewProvider extends TextRowViewProvider<LoadingFooterItem> {

    public XTUserInfoLoadingFooterViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, LoadingFooterItem item) {
        view.setText("\u2026");
    }
}
