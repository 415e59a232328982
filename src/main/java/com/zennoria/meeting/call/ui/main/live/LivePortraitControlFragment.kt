/*
 * Drives the portrait control overlay of a live meeting by wiring view clicks to MeetingViewModel
 * actions and rendering the view model's LiveData streams into the comment list, the
 * connected-mike list, the top and bottom bars and the comment input panel. onViewCreated obtains
 * the view model first, and the init methods then build the adapters and helpers before
 * registering the observers that call into them. Comment updates pass through CommentDiffHelper,
 * which returns a full list plus a DiffResult that is applied to CommentAdapter. Connected-mike
 * updates are filtered, diffed by ConMikeAdapterHelper and dispatched to LiveConAdapter. The time
 * of the last touch on the comment list decides whether new comments scroll into view.
 */
package com.zennoria.meeting.call.ui.main.live

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidext.formatString
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitControlBinding
import com.zennoria.meeting.call.request.CommentCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.attendee.AVAttendeeActivity
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.call.ui.main.BindingFragment
import com.zennoria.meeting.call.ui.main.VolumeMap
import com.zennoria.meeting.call.ui.main.live.comment.CommentAdapter
import com.zennoria.meeting.call.ui.widget.ViewClickListener
import comments.CommentDiffHelper
import conmike.ConMikeAdapterHelper
import db.DensityUtils
import ij.KeyboardUtils
import live.LiveMainScreenData
import live.ShareState
import logging.Logger
import com.zennoria.meeting.call.ui.operation.BaseOperation
import res.MeetingDimenIds
import res.MeetingDrawableIds
import res.MeetingStringIds
import app.ui.MeetingSettings
import statusbar.StatusBarUtils

class LivePortraitControlFragment : BindingFragment<MeetingFraLivePortraitControlBinding>() {

    /**
     * With stackFromEnd set, a short comment list fills from the bottom. The value is lazy, so
     * hostActivity() is read at first use in bindEvents.
     */
    private val layoutManager by lazy { LinearLayoutManager(hostActivity()).apply { stackFromEnd = true } }
    internal lateinit var meetingViewModel: MeetingViewModel
    private lateinit var liveConAdapter: LiveConAdapter
    private lateinit var conMikeAdapterHelper: ConMikeAdapterHelper
    private val commentList = mutableListOf<CommentCtoModel>()
    /**
     * This is created on first access in bindEvents, and hostActivity()!! throws if the fragment
     * has no host at that moment.
     */
    private val commentAdapter by lazy { CommentAdapter(hostActivity()!!, commentList, CommentAttendeeCallback(this)) }
    private val commentDiffHelper by lazy {
        CommentDiffHelper().apply {
            // The callback receives the full new list and its DiffResult. The scroll decision is
            // made before commentList is replaced, so commentList.size - 1 is still the old last
            // index. Example: with 20 old comments and the last fully visible item at 19, it
            // scrolls even right after a touch. With the last visible item at 12 and a touch 3 s
            // ago, it scrolls only when the first entry of result.list was sent by the current
            // user.
            setCallback { result ->
                var scrollToLast = false
                val newComments = result.list
                // An empty result never scrolls, but the list is still cleared and the diff is
                // still applied.
                if (!newComments.isNullOrEmpty()) {
                    val now = System.currentTimeMillis()
                    // lastTouchTime starts at 0, so until the list is touched this test fails and
                    // every non-empty update scrolls to the end.
                    if (now - lastTouchTime <= 5000
                        && layoutManager.findLastCompletelyVisibleItemPosition() != commentList.size - 1
                    ) {
                        //划动了，别滚动了
                        //如果是自己发的，也滚让用户看见
                        val meetingUserStatusModel = newComments.first().meetingUserStatusModel
                        if (meetingUserStatusModel != null && meetingUserStatusModel.isMe()) {
                            scrollToLast = true
                        }
                    } else {
                        //滚动
                        scrollToLast = true
                    }
                }
                // The list is refilled before the diff is dispatched, so reads of commentList made
                // while the notifications run, and the scroll target below, already reflect the
                // new items.
                commentList.clear()
                commentList.addAll(result.list)
                result.diffResult.dispatchUpdatesTo(commentAdapter)
                if (scrollToLast) {
                    layoutManager.scrollToPosition(commentList.size - 1)
                }
            }
        }
    }
    //上次触摸屏幕的时间，用于判断是否要自动滑动
    private var lastTouchTime: Long = 0

    companion object {
        /**
         * This is a plain factory with no arguments. Everything the fragment needs is obtained
         * from the host activity in onViewCreated.
         */
        fun create(): LivePortraitControlFragment {
            return LivePortraitControlFragment()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindEvents() {
        binding.commentRv.setOnTouchListener { _, _ ->
            //touch事件由onTouch返回来控制，我们这里只是为了实现非点击的事件触发，不消费isDown事件
            lastTouchTime = System.currentTimeMillis()
            false
        }

        // A tap on the mask closes the keyboard and hides the input panel. The empty listener on
        // inputBar makes the bar take its own taps.
        ClickUtils.setClickListener(binding.inputLayout.maskView) { hideInputPanel() }
        ClickUtils.setClickListener(binding.inputLayout.inputBar) { }
        ClickUtils.setClickListener(binding.inputLayout.quickActionView) { meetingViewModel.actions.performQuickAction() }
        ClickUtils.setClickListener(binding.inputLayout.sendView) { sendComment() }

        binding.commentRv.layoutManager = layoutManager
        binding.commentRv.adapter = commentAdapter

        // Each emitted comment list goes through commentDiffHelper rather than straight to the
        // adapter.
        meetingViewModel.data.comments.observeValue(this) { onCommentsChanged(it) }
    }

    private fun hideInputPanel() {
        KeyboardUtils.hideKeyboard(hostActivity())
        // INVISIBLE keeps the panel's layout space. onKeyboardHeightChanged also hides the panel
        // when the keyboard closes.
        binding.inputLayout.inputPanel.visibility = View.INVISIBLE
    }

    private fun sendComment() {
        val content = binding.inputLayout.inputEt.text.toString()
        // Blank or whitespace-only input is ignored and left in the field. Otherwise the untrimmed
        // text is sent and the field is cleared.
        if (content.trim().isNotEmpty()) {
            meetingViewModel.actions.sendComment(content)
            binding.inputLayout.inputEt.setText("")
        }
    }

    private fun onCommentsChanged(list: List<CommentCtoModel>) {
        commentDiffHelper.submit(list)
    }

    private fun initLiveConList() {
        // This one list instance is passed to LiveConAdapter, ConMikeAdapterHelper and
        // AttendeeItemClickListener, and the click listener indexes it by the tapped position.
        val list = mutableListOf<MeetingUserStatusModel>()
        liveConAdapter = LiveConAdapter(hostActivity()!!, list)
        binding.conMikeRv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(hostActivity())
                .sizeResId(MeetingDimenIds.v10_spacing_dz1)
                .showLastDivider()
                .colorResId(android.R.color.transparent)
                .build()
        )
        binding.conMikeRv.adapter = liveConAdapter
        // The helper is assigned before the observers below are registered, because their
        // callbacks (updateConMikeList, onVolumeChanged, onMikeStatusChanged) call into it.
        conMikeAdapterHelper = ConMikeAdapterHelper(liveConAdapter, list)

        meetingViewModel.data.conMikeList.observe(viewLifecycleOwner, Observer<List<MeetingUserStatusModel>> { updateConMikeList(it) })
        meetingViewModel.data.volumeMap.observeValue(this) { onVolumeChanged(it) }
        meetingViewModel.data.shareSession.observe(viewLifecycleOwner, Observer { onShareInfoChanged(it) })
        meetingViewModel.data.mikeStatus.observeValue(this) { onMikeStatusChanged(it) }
        meetingViewModel.data.adapterFlag.observeValue(this) { onAdapterFlagChanged(it) }

        liveConAdapter.setOnItemClickListener(AttendeeItemClickListener(list, this))

        binding.conMikeRv.setOnTouchListener(object : ViewClickListener() {
            override fun onClick(v: View) {
                meetingViewModel.hideComments()
            }
        })
    }

    private fun initControls() {
        BaseOperation.bind(meetingViewModel, this, null, binding.operationLayout, binding.progressActionView, binding.progressActionView.rectProgressView, binding.progressActionView.lyAction)

        // The button is set once from isHost here and again on every meetingState change. The
        // state value itself is not used.
        updateAttendeeButton()
        meetingViewModel.data.meetingState.observe(viewLifecycleOwner, Observer { onMeetingStateChanged(it) })
        ClickUtils.setClickListener(binding.attendeeView) { onAttendeeButtonClick() }
        ClickUtils.setClickListener(binding.liveMoreView) { showMoreDialog() }

        //评论功能区
        binding.liveCommentLayout.bind(meetingViewModel, this, binding.inputLayout.inputEt)

        // The dot is set INVISIBLE rather than GONE, so it keeps its space when hidden.
        meetingViewModel.data.pointVisible.observe(viewLifecycleOwner, object : ThreadMutableLiveData.EntityObserver<Boolean>() {
            override fun onChanged(visible: Boolean) {
                updatePointVisibility(visible)
            }

            protected fun updatePointVisibility(visible: Boolean) {
                binding.attendeeView.pointView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    private fun initCommentLayouts() {
        ClickUtils.setClickListener(binding.applyMoreView) {
            showMoreDialogFromFab()
        }
        ClickUtils.setClickListener(binding.applyView.lyAction) {
            onLiveToggle()
        }
        binding.applyCommentLayout.bind(meetingViewModel, this, binding.inputLayout.inputEt)
    }

    private fun onAdapterFlagChanged(adapterFlag: Boolean) {
        liveConAdapter.setAdapterFlag(adapterFlag)
    }

    private fun onAttendeeButtonClick() {
        // Hosts open the attendee screen. Other users, whose button is labelled as disconnect by
        // updateAttendeeButton, call liveController.start().
        if (meetingViewModel.isHost) {
            AVAttendeeActivity.start(hostActivity()!!)
        } else {
            meetingViewModel.liveController.start()
        }
    }

    private fun onMeetingStateChanged(meetingState: Boolean?) {
        updateAttendeeButton()
    }

    private fun showMoreDialog() {
        // This shows the same dialog with the same tag as showMoreDialogFromFab. fragmentManager!!
        // throws if the fragment is detached.
        LiveMoreDialogFragment.newInstance().show(fragmentManager!!, LiveMoreDialogFragment.getFragmentTag())
    }


    private fun onVolumeChanged(volumeMap: VolumeMap) {
        conMikeAdapterHelper.updateVolume(volumeMap)
    }

    private fun onLiveToggle() {
        meetingViewModel.toggleLive()
    }

    private fun onStopClick() {
        meetingViewModel.liveController.stop()
    }


    private fun showMoreDialogFromFab() {
        LiveMoreDialogFragment.newInstance().show(fragmentManager!!, LiveMoreDialogFragment.getFragmentTag())
    }


    private fun showConList() {
        binding.conMikeRv.animate().translationX(0f).start()
    }

    private fun moveConListAside() {
        // This slides the connected-mike list 96 dp along X, and showConList returns it to 0. It
        // runs when the panel hides and when the keyboard opens.
        binding.conMikeRv.animate().translationX(DensityUtils.dpToPx(context, 96f).toFloat()).start()
    }

    private fun onMikeStatusChanged(mikeStatus: Map<String, Any>) {
        conMikeAdapterHelper.updateMikeStatus(mikeStatus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because every init method and observer below reads
        // meetingViewModel.
        meetingViewModel = MeetingViewModel.obtain(hostActivity())
        // From API 23 the top bar is padded by the status bar height so that its controls sit
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.topControlLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(hostActivity()), 0, 0)
        }
        binding.topControlLayout.setBackgroundResource(android.R.color.transparent)
        binding.topControlLayout.bind(meetingViewModel, this, true)
        // The order matters: initLiveConList creates conMikeAdapterHelper, which the share
        // observers registered further down reach through refreshConList.
        initControls()
        initCommentLayouts()
        initLiveConList()
        bindEvents()

        binding.topControlLayout.setLiveStyle()

        // The button stays hidden until onShareStateChanged shows it for a non-normal share view.
        binding.stopShareTv.visibility = View.GONE
        ClickUtils.setClickListener(binding.stopShareTv) { onStopClick() }


        meetingViewModel.data.audioState.observe(viewLifecycleOwner, Observer<Int> { onAudioStateChanged(it) })

        meetingViewModel.data.titleData.observeValue(this) { onTitleChanged(it) }
        meetingViewModel.data.shareTitle.observeValue(this) { onShareTitleChanged(it) }
        meetingViewModel.data.shareState.observe(viewLifecycleOwner, Observer { onShareStateChanged(it) })

        // shareSession is also observed in initLiveConList, and both observers only call
        // refreshConList.
        meetingViewModel.data.shareSession.observeValue(this) { onShareSessionChanged(it) }
        meetingViewModel.data.keyboardHeight.observe(viewLifecycleOwner, Observer { onKeyboardHeightChanged(it) })


        meetingViewModel.data.panelVisible.refresh()
        meetingViewModel.data.panelVisible.observeValue(this) { onPanelVisibilityChanged(it) }

        // 点击占位
        ClickUtils.setClickListener(binding.bottomLayout) { }
    }

    private fun onPanelVisibilityChanged(visible: Boolean) {
        // Showing resets every view to translation 0 and alpha 1. Hiding slides each view past its
        // edge: the top bar moves up by its height, and stopShareTv moves up by its top plus its
        // height so it clears the top. The bottom layout moves down by its height minus 10 dp, and
        // each background moves by its own height.
        if (visible) {
            binding.topBackground.animate().translationY(0f).alpha(1f).start()
            binding.bottomBackground.animate().translationY(0f).alpha(1f).start()
            binding.topControlLayout.animate().translationY(0f).alpha(1f).start()
            binding.stopShareTv.animate().translationY(0f).alpha(1f).start()
            binding.bottomLayout.animate().translationY(0f).alpha(1f).start()
            showConList()
        } else {
            binding.topControlLayout.animate().translationY(-binding.topControlLayout.height.toFloat()).alpha(0f).start()
            binding.stopShareTv.animate().translationY(-binding.stopShareTv.top.toFloat() - binding.stopShareTv.height.toFloat()).alpha(0f).start()
            binding.bottomLayout.animate().translationY(binding.bottomLayout.height.toFloat() - DensityUtils.dpToPx(context, 10f)).alpha(0f).start()
            moveConListAside()
            binding.topBackground.animate().translationY(-binding.topBackground.height.toFloat()).alpha(0f).start()
            binding.bottomBackground.animate().translationY(binding.bottomBackground.height.toFloat()).alpha(0f).start()
        }


    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MeetingFraLivePortraitControlBinding {
        return MeetingFraLivePortraitControlBinding.inflate(inflater, container, false)
    }

    private fun onShareStateChanged(currentShareState: ShareState) {
        // When nothing is shared, this call changes nothing.
        if (currentShareState.isShared) {
            binding.topControlLayout.setNormalView(currentShareState.isNormalView)
            if (currentShareState.isNormalView) {
                binding.stopShareTv.visibility = View.GONE
                binding.topControlLayout.setTitle(meetingViewModel.title)
            } else {
                val previousShareState = currentShareState.previous()
                // Tapping rotate writes the previous state, tagged with the current user's uid,
                // back into shareState, and that write calls this method again through its
                // observer.
                binding.topControlLayout.ivRotate.setOnClickListener { meetingViewModel.data.shareState.setValue(previousShareState.withUser(meetingViewModel.currentUser().uid())) }
                // The button is visible to the host, or while settings report a share in progress.
                // Its label depends on whether a file is being shared.
                binding.stopShareTv.visibility = if (meetingViewModel.isHost || MeetingSettings.getInstance().isSharing) View.VISIBLE else View.GONE
                binding.stopShareTv.setText(if (MeetingSettings.getInstance().isFileSharing) MeetingStringIds.meeting_share_stop_file else MeetingStringIds.meeting_share_stop_screen)
            }
            // This re-diffs the current conMikeList after every shared-state update.
            refreshConList()
        }
    }

    private fun onShareInfoChanged(session: LiveMainScreenData?) {
        refreshConList()
    }

    private fun refreshConList() {
        // Nothing happens until conMikeList holds a value.
        val conMikeList = meetingViewModel.data.conMikeList.value
        if (conMikeList != null) {
            updateConMikeList(conMikeList)
        }
    }

    private fun updateConMikeList(list: List<MeetingUserStatusModel>) {
        // Unless isShowAll is set, the user's own entry is dropped. Example: [A, self, B] becomes
        // [A, B]. With isShowAll set, it stays [A, self, B] as a new ArrayList.
        val finalList = if (!MeetingSettings.getInstance().isShowAll) {
            val newList = mutableListOf<MeetingUserStatusModel>()
            for (s in list) {
                if (s.userId != MeetingSettings.getInstance().selfUserId()) {
                    newList.add(s)
                }
            }
            newList
        } else {
            ArrayList(list)
        }
        // The helper diffs finalList against the list it holds, and the result is dispatched to
        // the adapter.
        val diffResult = conMikeAdapterHelper.diff(finalList)
        diffResult.dispatchUpdatesTo(liveConAdapter)
    }

    private fun onShareTitleChanged(title: String) {
        // File sharing is checked first, so it wins when both flags are set. With neither flag
        // set, the title is left as it is.
        when {
            MeetingSettings.getInstance().isFileSharing ->
                binding.topControlLayout.setTitle(MeetingStringIds.meeting_share_file_format_title.formatString(title))
            MeetingSettings.getInstance().isScreenSharing ->
                binding.topControlLayout.setTitle(MeetingStringIds.meeting_share_screen_format_title.formatString(title))
        }
    }

    private fun onTitleChanged(title: String) {
        // When isShowAll is set, the plain meeting title does not replace the bar's title.
        if (!MeetingSettings.getInstance().isShowAll) {
            binding.topControlLayout.setTitle(title)
        }
    }

    private fun onAudioStateChanged(state: Int?) {
        // While the room is live, the state argument is ignored. Otherwise only the value 3 shows
        // the apply button as selected with the cancel-apply text, and null or any other value
        // shows the apply text.
        if (meetingViewModel.roomState.isLive()) {
            binding.liveBottomLayout.visibility = View.VISIBLE
            binding.applyBottomLayout.visibility = View.GONE
        } else {
            binding.liveBottomLayout.visibility = View.GONE
            binding.applyBottomLayout.visibility = View.VISIBLE
            val mike = state != null && state == 3
            binding.applyView.isSelected = mike
            binding.applyView.setText(if (mike) MeetingStringIds.meeting_audio_bottom_cancel_apply else MeetingStringIds.meeting_audio_bottom_apply)
        }
    }

    private fun updateAttendeeButton() {
        if (meetingViewModel.isHost) {
            binding.attendeeView.setImageResource(MeetingDrawableIds.team_linear)
            binding.attendeeView.setText(MeetingStringIds.meeting_function_attendee)
        } else {
            binding.attendeeView.setImageResource(MeetingDrawableIds.meeting_handoff_linear)
            binding.attendeeView.setText(MeetingStringIds.meeting_live_disconnect)
        }
    }

    private fun onKeyboardHeightChanged(keyBoardLiveData: Pair<Int, Boolean>) {
        Logger.e("keyBoardLiveData", ":" + keyBoardLiveData.first + "," + keyBoardLiveData.second + " ")
        // first!! throws on a null height. second is only unwrapped when the height is non-zero.
        val keyboardHeight = keyBoardLiveData.first!!
        val visible = keyBoardLiveData.second
        // A zero height or a hidden keyboard hides the panel, undoes both translations and brings
        // the mike list back.
        if (keyboardHeight == 0 || !visible!!) {
            binding.inputLayout.inputPanel.visibility = View.INVISIBLE
            binding.inputLayout.inputPanel.translationY = 0f
            binding.commentRv.translationY = 0f
            showConList()
        } else {
            binding.inputLayout.inputPanel.visibility = View.VISIBLE
            binding.inputLayout.inputPanel.translationY = -keyboardHeight.toFloat()

            // This offsets the comment list by the space left in bottomLayout after the list, the
            // keyboard, the input bar and the dz3 spacing. Example: bottomLayout 1200 px,
            // commentRv 400, keyboard 700, inputBar 120 and dz3 20 give -40, which lifts the list
            // 40 px.
            val height = binding.bottomLayout.height - binding.commentRv.height - keyboardHeight - binding.inputLayout.inputBar.height - resources.getDimension(MeetingDimenIds.v10_spacing_dz3)
            binding.commentRv.translationY = height
            moveConListAside()
        }
    }


    private fun onShareSessionChanged(session: LiveMainScreenData) {
        refreshConList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // commentDiffHelper is cancelled together with the view, because its callback updates
        // commentRv's adapter and layout manager. If no comment ever arrived, this access first
        // creates the helper.
        commentDiffHelper.cancel()
    }
}
