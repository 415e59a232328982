package com.galvonex.ui.viewHolder;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;

/**
 * The list of KdMyFileListActivity: MyFileListViewHolder's list; the screen shows titleName itself.
 */
public class KdMyFileListViewHolder extends MyFileListViewHolder {

    public KdMyFileListViewHolder(Activity activity, String titleName, RequestType requestType,
                                  KdFileInfo recentFile, PersonDetail person) {
        super(activity, requestType, recentFile, person);
    }
}
