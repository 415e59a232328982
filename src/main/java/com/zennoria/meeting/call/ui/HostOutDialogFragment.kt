/*
 * Bottom action sheet with two actions, built as ServerClock color models tagged with types 1 and
 * 2. When the user picks one, onActionSelected turns its type into a code and posts it to the
 * quit-action data of the MeetingViewModel obtained from the host activity.
 */
package com.zennoria.meeting.call.ui

import actionmodel.ServerClock
import com.zennoria.meeting.call.ui.action.ActionBottomDialogFragment
import res.MeetingColorIds
import res.MeetingStringIds

/**
 * Description: 退出或结束会议时弹出的底部操作弹窗
 *
 */
class HostOutDialogFragment : ActionBottomDialogFragment() {

    /**
     * Resolved from the host activity on first access, so the fragment must be attached by then.
     */
    private val meetingViewModel: MeetingViewModel by lazy {
        MeetingViewModel.obtain(activity!!)
    }

    /**
     * The third argument of each model is its type, and onActionSelected switches on it: 1 for the
     * quit row and 2 for the destroy row.
     */
    override fun createActionModels(): List<ServerClock> {
        return arrayOf(
            ServerClock.newColorModel(
                MeetingStringIds.meeting_dialog_quit_title,
                MeetingColorIds.fcu6,
                1
            ),
            ServerClock.newColorModel(
                MeetingStringIds.meeting_dialog_destroy_title,
                MeetingColorIds.fcu6,
                2
            )
        ).toList()
    }

    override fun onActionSelected(actionModel: ServerClock) {

        when (actionModel.getType()) {

            // 退出
            1 -> {
                // Quitting depends on role: a host posts 8 and anyone else posts 6. Type 2 always
                // posts 7, and any other type posts nothing.
                if (meetingViewModel.getMeetingModel().isHost()) {
                    meetingViewModel.getMeetingLiveData().getQuitActionData().value = 8
                } else {
                    meetingViewModel.getMeetingLiveData().getQuitActionData().value = 6
                }
            }
            // 结束会议
            2 -> {
                meetingViewModel.getMeetingLiveData().getQuitActionData().value = 7
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = HostOutDialogFragment()

    }
}
