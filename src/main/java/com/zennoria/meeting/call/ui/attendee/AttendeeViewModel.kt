package com.zennoria.meeting.call.ui.attendee

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

/**
 * View model of the attendee screens of a meeting: the meeting they show and the taps on their action bar.
 */
class AttendeeViewModel(application: Application) : ChildMeetingViewModel(application) {

    private val operateEvent = OperateEvent()

    fun getMeetingInfo(): MeetingCtoModel = meeting

    /**
     * Each tap on the action bar (or the empty view) emits whether the list may be operated on.
     */
    fun getOperateEvent(): OperateEvent = operateEvent

    class OperateEvent : ThreadMutableLiveData<Boolean>() {
        fun emit(canOperate: Boolean) = safeSetValue(canOperate)
    }
}
