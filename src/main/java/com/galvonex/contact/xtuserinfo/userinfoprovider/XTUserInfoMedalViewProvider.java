package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.widget.TextView;

import infoitems.MedalItem;

/**
 * The medal row of a person's card with the count of the person's medals.
 */
public class XTUserInfoMedalViewProvider extends TextRowViewProvider<MedalItem> {

    public XTUserInfoMedalViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, MedalItem item) {
        view.setText(item.getCount());
    }
}
