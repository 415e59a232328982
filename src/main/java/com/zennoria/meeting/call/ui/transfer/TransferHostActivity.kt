/*
 * Shows the meeting's attendees in a paged list so the host can pick one and hand over the host
 * role. Pages come from TransferHostViewModel.resultLiveData, go through BaseOperation to get a
 * diff, and reach the adapter through LoadMoreAssist. Scrolling to the end asks the view model for
 * the next page. The confirm button stays inactive until a row is selected, and the IS_QUIT extra
 * decides whether the current user stays or leaves after handing over.
 */
package com.zennoria.meeting.call.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsTransferHostBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import db.ResourceUtils
import res.LayoutRes
import res.MeetingColorIds
import res.MeetingDimenIds
import res.MeetingStringIds
import meeting.attendee.AttendeeDiffPresenter
import meeting.attendee.AttendeePageData
import loadmore.LoadMoreAssist
import paging.BaseOperation
import app.AppContext

/**
 * Description：转让主持人
 *
 */
class TransferHostActivity :
    ChildMeetingActivity<TransferHostViewModel, MeetingDialogVsTransferHostBinding>() {
    /**
     * Starts empty; rows reach it only through LoadMoreAssist.onDiffResult in applyDiffResult.
     */
    private val transferHostAdapter by lazy {
        TransferHostAdapter(this, ArrayList())
    }

    /**
     * Turns each page from submitDiffData into a diff result that applyDiffResult forwards;
     * released in onDestroy.
     */
    private val transferDiffResultHelper by lazy {
        BaseOperation().apply {
            setOnDiffResultListener {
                applyDiffResult(this@TransferHostActivity, it)
            }
        }
    }

    private val loadMoreAssist by lazy {
        LoadMoreAssist(getBinding().refreshLayout, transferHostAdapter)
    }

    /**
     * A missing extra counts as false, which keeps the user in the room after the transfer.
     */
    private val isQuit by lazy {
        intent.getBooleanExtra(IS_QUIT, false)
    }

    companion object Launcher {

        private const val IS_QUIT = "IS_QUIT"

        fun start(activity: Activity, isQuit: Boolean) {
            activity.startActivity(Intent(activity, TransferHostActivity::class.java).apply {
                putExtra(IS_QUIT, isQuit)
            })
        }
    }

    override fun getLayoutRes(): Int {
        return LayoutRes.meeting_dialog_vs_transfer_host
    }

    override fun getViewModelClass(): Class<TransferHostViewModel> {
        return TransferHostViewModel::class.java
    }

    override fun bindView(inflated: View): MeetingDialogVsTransferHostBinding {
        return MeetingDialogVsTransferHostBinding.bind(inflated)
    }

    override fun getBgColorRes(): Int {
        return MeetingColorIds.meeting_dialog_content_bg
    }

    override fun getTitleRes(): Int {
        return MeetingStringIds.meeting_transfer_host_title
    }

    override fun initView() {
        setRightButtonVisibility(View.VISIBLE)
        setRightButtonText(MeetingStringIds.btn_dialog_ok)
        // Confirm starts greyed out (fcu5) and not clickable because nothing is selected yet; the
        // selection listener below switches both.
        getRightButton().setTextColor(ContextCompat.getColor(AppContext.getContext(), MeetingColorIds.fcu5))
        getRightButton().isClickable = false
        transferHostAdapter.setOnSelectChangedListener {
            getRightButton().setTextColor(
                ContextCompat.getColor(
                    AppContext.getContext(),
                    if (it) MeetingColorIds.fcu6 else MeetingColorIds.fcu5
                )
            )
            getRightButton().isClickable = it
        }
        getBinding().recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .marginResId(MeetingDimenIds.meeting_dp_54, MeetingDimenIds.meeting_dp_0)
                .colorResId(MeetingColorIds.fcu3)
                .sizeResId(MeetingDimenIds.meeting_dp_divider)
                .build()
        )
        getBinding().recyclerView.adapter = transferHostAdapter
        // Each published page goes to the diff helper, not straight to the adapter.
        getViewModel().resultLiveData.observeValue(this) {
            submitDiffData(this, it)
        }
        ClickUtils.setClickListener(getRightButton()) {
            val index = transferHostAdapter.getSelectedPosition()
            // -1 means no row is selected, and the tap then does nothing.
            if (index != -1) {
                // The cast throws if the adapter holds an item of another type.
                val data = transferHostAdapter.getDataList()[index] as MeetingUserStatusModel
                MeetingDialogFragment.Builder()
                    .setTitle(ResourceUtils.getString(MeetingStringIds.meeting_dialog_transfer_title))
                    .setTip(
                        ResourceUtils.formatString(
                            MeetingStringIds.meeting_dialog_transfer_msg,
                            getViewModel().getMeetingModel().getTitle()
                        )
                    )
                    .setOnRightClickListener {
                        // isQuit true hands over the room host role and leaves via
                        // HostChangeCallback; false calls giveHost, and SwitchHostCallback records
                        // the new host locally.
                        if (isQuit) {
                            getViewModel().transferRoomHost(data.getUserId())
                        } else {
                            getViewModel().transferToPerson(data.getUserId(), data.getPersonName())
                        }
                    }
                    .create()
                    .show(supportFragmentManager, MeetingDialogFragment.TAG)
            }
        }
        // Reaching the list end asks the view model for the next page; it returns without a
        // request when none is left.
        loadMoreAssist.setOnLoadMoreListener {
            loadMore(this)
        }

        // The first page is requested only after the adapter, the observer and the load-more
        // listener are set up.
        getViewModel().loadUserLists()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model releases its own paging helper in onCleared.
        transferDiffResultHelper.release()
    }

    private fun submitDiffData(self: TransferHostActivity, result: AttendeePageData) {
        self.transferDiffResultHelper.submit(result)
    }

    private fun loadMore(self: TransferHostActivity) {
        self.getViewModel().loadMore()
    }

    private fun applyDiffResult(
        self: TransferHostActivity,
        result: AttendeeDiffPresenter.DiffResultEntity
    ) {
        // Applies the new rows with the has-more flag and then ends the load-more indicator; every
        // page passes through here, the first one included.
        self.loadMoreAssist.onDiffResult(
            result.getDiffResult(),
            result.getAttendees(),
            result.isHadMore()
        )
        self.loadMoreAssist.finishLoadMore()
    }
}
