package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A member list whose rows can be checked; AbsGroupMemberActivity draws its dividers past the
 * check box.
 */
public abstract class AbsSelectGroupMemberAdapter extends AbsGroupMemberAdapter {

    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> dates) {
        super(context, dates);
    }
}
