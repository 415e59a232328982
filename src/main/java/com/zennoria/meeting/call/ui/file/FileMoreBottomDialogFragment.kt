package com.zennoria.meeting.call.ui.file

import actionmodel.ServerClock
import app.ui.MeetingSettings
import com.zennoria.meeting.call.ui.action.ActionBottomDialogFragment
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import res.MeetingColorIds
import res.MeetingStringIds

/**
 * The more actions of a shared file: stop showing it (while it is shown) and delete it; each is
 * confirmed on the list screen.
 */
class FileMoreBottomDialogFragment : ActionBottomDialogFragment() {

    private var model: ShareFileCtoModel? = null

    private val viewModel by lazy {
        ChildMeetingViewModel.obtain(requireActivity(), ShareFileListViewModel::class.java)
    }

    override fun createActionModels(): List<ServerClock> {
        val actions = mutableListOf<ServerClock>()
        if (MeetingSettings.getInstance().sharing.fileId == model?.id) {
            actions.add(ServerClock.newColorModel(MeetingStringIds.meeting_share_stop_file, MeetingColorIds.fcu6, 1))
        }
        actions.add(ServerClock.newColorModel(MeetingStringIds.meeting_file_delete, MeetingColorIds.fcu6, 2))
        return actions
    }

    override fun onActionSelected(actionModel: ServerClock) {
        val file = model ?: return
        when (actionModel.type) {
            1 -> viewModel.actionRequest().value = Pair(file, getString(MeetingStringIds.meeting_share_stop_file))
            2 -> viewModel.deleteRequest().value = file
        }
    }

    companion object {
        fun newInstance(model: ShareFileCtoModel) = FileMoreBottomDialogFragment().also { it.model = model }
    }
}
