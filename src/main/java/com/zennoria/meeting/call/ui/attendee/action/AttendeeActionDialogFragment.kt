package com.zennoria.meeting.call.ui.attendee.action

import actionmodel.ServerClock
import android.os.Bundle
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.transfer.SwitchHostCallback
import com.zennoria.meeting.call.ui.action.ActionBottomDialogFragment
import res.MeetingColorIds
import res.MeetingStringIds

/**
 * Actions on one attendee of a live meeting; the host may hand the host role to the attendee.
 */
class AttendeeActionDialogFragment : ActionBottomDialogFragment() {

    private val attendee by lazy { arguments!!.getSerializable(KEY_ATTENDEE) as MeetingUserStatusModel }

    override fun createActionModels(): List<ServerClock> =
        if (MeetingHelper.getInstance().meeting?.isHost == true && !attendee.isMe())
            listOf(ServerClock.newColorModel(MeetingStringIds.meeting_attendee_make_host, MeetingColorIds.fcu6, 1))
        else emptyList()

    override fun onActionSelected(actionModel: ServerClock) {
        if (actionModel.getType() == 1) {
            MeetingApi.giveHost(MeetingHelper.getInstance().roomId, attendee.userId,
                SwitchHostCallback(attendee.userId, attendee.personName ?: ""))
        }
    }

    companion object {
        private const val KEY_ATTENDEE = "attendee"

        fun newInstance(attendee: MeetingUserStatusModel) = AttendeeActionDialogFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_ATTENDEE, attendee) }
        }
    }
}
