package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import contactlist.ContactHeader;

/**
 * The header row of an outside person's card: the person's name and company.
 */
public class XTUserInfoExtPersonHeaderViewProvider extends TextRowViewProvider<ContactHeader> {

    public XTUserInfoExtPersonHeaderViewProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void show(TextView view, ContactHeader item) {
        PersonDetail person = item.getPersonDetail();
        view.setText(person == null ? "" : person.name);
    }
}
