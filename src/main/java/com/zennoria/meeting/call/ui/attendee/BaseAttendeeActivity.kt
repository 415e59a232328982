package com.zennoria.meeting.call.ui.attendee

import androidx.viewbinding.ViewBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

/**
 * An attendee screen of the meeting: works on the attendee view model its pages share.
 */
abstract class BaseAttendeeActivity<B : ViewBinding> : ChildMeetingActivity<AttendeeViewModel, B>() {

    override fun getViewModelClass(): Class<AttendeeViewModel> = AttendeeViewModel::class.java
}
