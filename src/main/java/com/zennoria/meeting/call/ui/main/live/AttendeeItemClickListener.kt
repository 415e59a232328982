package com.zennoria.meeting.call.ui.main.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionDialogFragment

/**
 * Opens the attendee action dialog for a tapped row of the connected-mike list.
 */
class AttendeeItemClickListener(private val attendees: List<MeetingUserStatusModel>, private val fragment: LivePortraitControlFragment) :
    MultiItemTypeAdapter.SimpleOnItemClickListener() {
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        super.onItemClick(view, holder, position)
        // attendees is the list the adapter displays, so position points at the tapped user.
        // fragmentManager!! throws if the fragment is detached.
        AttendeeActionDialogFragment.newInstance(attendees[position])
            .show(fragment.fragmentManager!!, "AttendeeActionDialogFragment")
    }
}
