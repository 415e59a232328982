package com.zennoria.meeting.call.ui.attendee

import android.app.Application
import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attendee.AttendeeActions
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

/**
 * View model of the attendee screens of a meeting: the meeting they show and the taps on their action bar.
 */
class AttendeeViewModel(application: Application) : ChildMeetingViewModel(application) {

    private val operateEvent = OperateEvent()
    private val joinedCount = Subject<Int>()
    private val uncommittedCount = Subject<Int>()
    private val memberActionEvent = Subject<AttendeeActions.Member>()

    fun getMeetingInfo(): MeetingCtoModel = meeting

    /**
     * Each tap on the action bar (or the empty view) emits whether the list may be operated on.
     */
    fun getOperateEvent(): OperateEvent = operateEvent

    /** How many attendees the joined tab lists. */
    fun getJoinedCount(): Subject<Int> = joinedCount

    /** How many invitees have not joined yet. */
    fun getUncommittedCount(): Subject<Int> = uncommittedCount

    /** An action the host picked on an attendee. */
    fun getMemberActionEvent(): Subject<AttendeeActions.Member> = memberActionEvent

    /** Carries out member's action in the current meeting. */
    fun handleMemberAction(member: AttendeeActions.Member, activity: Activity) {
        val userId = member.user.userId ?: return
        when (member.action) {
            AttendeeActions.MUTE -> MeetingApi.setUserMute(meetingId, true, userId, RequestCallback())
            AttendeeActions.REINVITE -> MeetingApi.reInviteUser(meetingId, userId, RequestCallback())
        }
    }

    /** Live data a screen subscribes to while it is active. */
    class Subject<T> : ThreadMutableLiveData<T>() {
        fun subscribe(owner: LifecycleOwner, observer: Observer<T>) = observeValue(owner, observer)
    }

    class OperateEvent : ThreadMutableLiveData<Boolean>() {
        fun emit(canOperate: Boolean) = safeSetValue(canOperate)
    }
}
