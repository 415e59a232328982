/*
 * Shows the meeting's shared files in a list and turns user actions into view-model calls. Each
 * list the view model emits goes through a diff helper, whose result consumer refills shareFiles,
 * dispatches the diff to the list adapter and switches between the list and the empty view. Other
 * observed streams open delete, action, switch, error or apply dialogs, and each confirmed dialog
 * calls back into the view model with the file it was built for. shareFiles is the one list the
 * adapter was created with, so rows, click positions and payload ranges all index it. Observers
 * are attached in initViews before load() runs, and the diff helper is disposed in onDestroy.
 */
package com.zennoria.meeting.call.ui.file

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingActVsFileListBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import res.LayoutRes
import res.MeetingColorIds
import res.MeetingDimenIds
import res.MeetingStringIds

import meeting.sharefile.ShareFileAdapter

class ShareFileListActivity :
    ChildMeetingActivity<ShareFileListViewModel, MeetingActVsFileListBinding>() {
    /**
     * The consumer refills shareFiles in place rather than assigning a new list, because the
     * adapter was built with that list instance. Dispatching the diff right after the swap keeps
     * the adapter's row count in step with the new contents.
     */
    private val fileDiffResultHelper by lazy {
        ShareFileAdapter().also { adapter ->
            adapter.setResultConsumer { result ->
                shareFiles.clear()
                shareFiles.addAll(result.shareFileCtoModels)
                result.diffResult.dispatchUpdatesTo(shareFileListAdapter)
                // Example: a result with no files shows emptyView and hides the list with
                // INVISIBLE, so the list keeps its layout space. A result with any file reverses
                // both.
                if (shareFiles.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.INVISIBLE
                } else {
                    binding.emptyView.visibility = View.INVISIBLE
                    binding.recyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Backing list for the rows. Only the diff consumer changes it, while item clicks and sharing
     * refreshes read positions and sizes from it.
     */
    private val shareFiles = mutableListOf<ShareFileCtoModel>()
    private val shareFileListAdapter by lazy { ShareFileListAdapter(this, shareFiles) }

    override fun initViews() {
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@ShareFileListActivity)
            // The divider uses the meeting_dp_68 and meeting_dp_0 margins as left and right
            // insets, and it is also drawn below the last row.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@ShareFileListActivity)
                    .colorResId(MeetingColorIds.meeting_normal_item_divider)
                    .sizeResId(MeetingDimenIds.meeting_dp_divider)
                    .marginResId(MeetingDimenIds.meeting_dp_68, MeetingDimenIds.meeting_dp_0)
                    .showLastDivider()
                    .build()
            )
            adapter = shareFileListAdapter
        }

        // Every stream is observed here, before load() runs at the end of initViews.
        viewModel.run {
            fileList().observeValue(this@ShareFileListActivity, { updateList(it) })
            sharingChanged().observeValue(this@ShareFileListActivity, { refreshSharingItems(it) })
            deleteRequest().observeValue(this@ShareFileListActivity, { showDeleteDialog(it) })
            actionRequest().observeValue(this@ShareFileListActivity, { showActionDialog(it) })
            switchRequest().observeValue(this@ShareFileListActivity, { showSwitchFileDialog(it) })
            errorMessage().observeValue(this@ShareFileListActivity, { showErrorDialog(it) })
            applyRequest().observeValue(this@ShareFileListActivity, { showApplyDialog(it) })
        }

        ClickUtils.setClickListener(binding.refreshView) { viewModel.refresh(this) }

        // This opens the bottom sheet from the row's more button. The adapter shows that button
        // only to the file's uploader or to a user with file-manage permission.
        shareFileListAdapter.setClickListener { shareFileCtoModel ->
            showMoreBottomDialog(shareFileCtoModel)
        }

        // A tap on the row itself, as opposed to the more button, selects the file in the view
        // model.
        shareFileListAdapter.setOnItemClickListener(object: MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(view, holder, position)
                // The position indexes shareFiles, which matches the adapter's rows once each
                // diff has been dispatched.
                viewModel.selectFile(shareFiles[position])
            }
        })

        viewModel.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If no list ever arrived, this access creates the lazy helper just so it can be disposed.
        fileDiffResultHelper.disposeAll()
    }

    private fun updateList(list: List<ShareFileCtoModel>) {
        // The helper gets a copy of the emitted list, so it never works on the view model's own
        // list instance.
        fileDiffResultHelper.submitList(list.toMutableList())
    }

    /**
     * Only the right button has a listener, and it confirms the switch. The left button just
     * carries the switch-specific label.
     */
    private fun showSwitchFileDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(MeetingStringIds.meeting_file_switch_dialog_title)
            .setTip(MeetingStringIds.meeting_file_switch_dialog_tip)
            .setOnRightClickListener { onSwitchFileConfirmed(shareFileCtoModel, it) }
            .setLeft(MeetingStringIds.meeting_file_switch_dialog_left)
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * The file passed on is the one captured when the dialog was built, not whatever is selected
     * at confirm time.
     */
    private fun onSwitchFileConfirmed(
        shareFileCtoModel: ShareFileCtoModel,
        fragment: MeetingDialogFragment
    ) {
        viewModel.switchFile(shareFileCtoModel)
    }

    /**
     * The SINGLE process type gives the error dialog one acknowledge button, labelled with
     * meeting_dialog_i_known.
     */
    private fun showErrorDialog(message: String) {
        MeetingDialogFragment.Builder()
            .setTitle(MeetingStringIds.meeting_dialog_share_file_error)
            .setTip(message)
            .setSure(MeetingStringIds.meeting_dialog_i_known)
            .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * isLiveMeeting is read when the dialog is built and picks both the title and the tip. A
     * non-live meeting gets the plain apply strings.
     */
    private fun showApplyDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(if (viewModel.meetingInfo().isLiveMeeting)
                MeetingStringIds.meeting_dialog_apply_title_live else
                MeetingStringIds.meeting_dialog_apply_title)
            .setTip(if (viewModel.meetingInfo().isLiveMeeting)
                MeetingStringIds.meeting_dialog_apply_msg_live else
                MeetingStringIds.meeting_dialog_apply_msg)
            .setRight(MeetingStringIds.meeting_dialog_apply_right)
            .setOnRightClickListener { onApplyConfirmed(shareFileCtoModel, it) }
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    private fun onApplyConfirmed(
        shareFileCtoModel: ShareFileCtoModel,
        fragment: MeetingDialogFragment
    ) {
        viewModel.applyFile(shareFileCtoModel)
    }

    private fun showMoreBottomDialog(model: ShareFileCtoModel) {
        // The fixed tag lets the sheet be found in supportFragmentManager by name.
        val dialog = FileMoreBottomDialogFragment.newInstance(model)
        dialog.show(
            supportFragmentManager, "FileMoreBottomDialog"
        )
    }

    // Rebinds the sharing tips through a payload; done for any non-empty list
    private fun refreshSharingItems(sharing: Boolean) {
        // With 12 files this rebinds rows 0 to 11 with the sharing payload. With no files
        // it does nothing.
        val size = if (shareFiles.isNotEmpty()) shareFiles.size else null
        // The adapter's convertWithPayloads reacts to this key by rebinding only the tip, leaving
        // the title and icon as they are.
        size?.let { shareFileListAdapter.notifyItemRangeChanged(0, size, ShareFileListAdapter.createSharingPayload()) }
    }

    private fun showDeleteDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(MeetingStringIds.meeting_file_delete_dialog_title)
            .setTip(MeetingStringIds.meeting_file_delete_dialog_tip)
            .setOnRightClickListener { onDeleteConfirmed(shareFileCtoModel, it) }
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    private fun onDeleteConfirmed(
        shareFileCtoModel: ShareFileCtoModel,
        fragment: MeetingDialogFragment
    ) {
        viewModel.deleteFile(shareFileCtoModel)
    }

    /**
     * pair.first is the file and pair.second is the dialog title. Only the file is passed on when
     * the dialog is confirmed.
     */
    private fun showActionDialog(pair: Pair<ShareFileCtoModel, String>) {
        MeetingDialogFragment.Builder()
            .setTitle(pair.second)
            .setOnRightClickListener { onActionConfirmed(pair, it) }
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    private fun onActionConfirmed(
        pair: Pair<ShareFileCtoModel, String>,
        fragment: MeetingDialogFragment
    ) {
        viewModel.performAction(pair.first)
    }

    /**
     * This uses a plain explicit intent with no extras. The list itself comes from the view
     * model's load, not from the caller.
     */
    companion object Navigator {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareFileListActivity::class.java))
        }
    }

    /**
     * These overrides supply the resource ids and classes that the base activity asks for.
     */
    override fun getContentBackgroundRes(): Int = MeetingColorIds.meeting_dialog_content_bg

    override fun getTitleRes(): Int = MeetingStringIds.meeting_file_title

    override fun getLayoutRes(): Int = LayoutRes.meeting_act_vs_file_list

    override fun getViewModelClass(): Class<ShareFileListViewModel> =
        ShareFileListViewModel::class.java

    /**
     * Binds the layout that is already inflated rather than inflating it again.
     */
    override fun bindView(inflated: View): MeetingActVsFileListBinding =
        MeetingActVsFileListBinding.bind(inflated)
}
