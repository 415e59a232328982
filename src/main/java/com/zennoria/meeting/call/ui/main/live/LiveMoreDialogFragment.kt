package com.zennoria.meeting.call.ui.main.live

import actionmodel.ServerClock
import com.zennoria.meeting.call.ui.action.ActionBottomDialogFragment
import com.zennoria.meeting.call.ui.file.ShareFileListActivity
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity
import res.MeetingColorIds
import res.MeetingStringIds

/**
 * More actions of a live meeting: title, privacy, banned users, settings and the shared files.
 */
class LiveMoreDialogFragment : ActionBottomDialogFragment() {

    override fun createActionModels(): List<ServerClock> = listOf(
        ServerClock.newColorModel(MeetingStringIds.meeting_live_set_title, MeetingColorIds.fcu6, 1),
        ServerClock.newColorModel(MeetingStringIds.meeting_live_set_privacy, MeetingColorIds.fcu6, 2),
        ServerClock.newColorModel(MeetingStringIds.meeting_live_set_ban, MeetingColorIds.fcu6, 3),
        ServerClock.newColorModel(MeetingStringIds.meeting_live_setting, MeetingColorIds.fcu6, 4),
        ServerClock.newColorModel(MeetingStringIds.meeting_file_title, MeetingColorIds.fcu6, 5)
    )

    override fun onActionSelected(actionModel: ServerClock) {
        val activity = requireActivity()
        when (actionModel.getType()) {
            1 -> SetTitleActivity.start(activity)
            2 -> SetPrivacyActivity.start(activity)
            3 -> MuteUserActivity.start(activity)
            4 -> SettingActivity.start(activity)
            5 -> ShareFileListActivity.start(activity)
        }
    }

    companion object {
        fun newInstance() = LiveMoreDialogFragment()

        fun getFragmentTag() = "LiveMoreDialogFragment"
    }
}
