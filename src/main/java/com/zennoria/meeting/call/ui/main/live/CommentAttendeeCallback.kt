/*
 * Opens the attendee action dialog when an attendee in a comment is tapped, passing that attendee
 * through meetingViewModel.resolveUser first; fragmentManager!! throws if the fragment is
 * detached.
 */
package com.zennoria.meeting.call.ui.main.live

import comments.AttendeeClickHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionDialogFragment

class CommentAttendeeCallback(private val fragment: LivePortraitControlFragment) : AttendeeClickHelper.Listener {
    override fun onAttendeeClick(attendee: MeetingUserStatusModel) {
        AttendeeActionDialogFragment.newInstance(fragment.meetingViewModel.resolveUser(attendee)).show(
            fragment.fragmentManager!!, "AttendeeActionDialogFragment"
        )
    }
}
