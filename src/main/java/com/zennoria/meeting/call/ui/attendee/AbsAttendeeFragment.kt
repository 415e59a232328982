/*
 * Base for attendee list fragments. It inflates the binding, attaches the subclass-built adapter,
 * and registers itself as the listener of a lazily built AttendEvent load-more helper. It shows
 * either the action row or the pending-request view. Both clickable views emit canOperate()
 * through the AttendeeViewModel's operate event. The binding and the helper exist only between
 * onCreateView and onDestroyView.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingFraAttendeeBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.call.ui.widget.PressAlphaRoundTextView
import loadmore.AttendEvent

abstract class AbsAttendeeFragment : Fragment(), AttendEvent.Listener {
    private var binding: MeetingFraAttendeeBinding? = null

    protected val attendeeViewModel: AttendeeViewModel by lazy {
        ChildMeetingViewModel.obtain(activity!!, AttendeeViewModel::class.java)
    }

    /**
     * Created once per fragment instance and reused across view recreations, unlike the binding.
     */
    private val userAdapter: MultiItemTypeAdapter<MeetingUserStatusModel> by lazy { createUserAdapter() }

    /**
     * These values read the current rootBinding, so they must not be touched before
     * onCreateView.
     */
    protected val tvAction: PressAlphaRoundTextView
        get() = rootBinding.meetingFraAttendeeAction

    private var loadMoreAssistHolder: AttendEvent? = null

    /**
     * Built on first read from the current binding and the shared adapter, then cached until
     * onDestroyView clears it. A recreated view therefore gets a helper tied to its new
     * loadMoreLayout.
     */
    protected val loadMoreAssist: AttendEvent
        get() = loadMoreAssistHolder
            ?: AttendEvent(rootBinding.loadMoreLayout, userAdapter).also { loadMoreAssistHolder = it }

    /**
     * The !! throws if read before onCreateView or after onDestroyView.
     */
    protected val rootBinding: MeetingFraAttendeeBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MeetingFraAttendeeBinding.inflate(inflater, container, false)

        return rootBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so the destroyed views aren't kept, while userAdapter survives.
        loadMoreAssistHolder = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootBinding.attendBtnState.adapter = userAdapter
        loadMoreAssist.setListener(this)

        // A non-live meeting with actions enabled shows the action row and hides pendingRequestId.
        // Any other case does the reverse.
        if (!attendeeViewModel.getMeetingInfo().isLiveMeeting() && MeetingHelper.getInstance().isAttendeeActionEnabled()) {
            //非直播会议且允许操作时，显示底部按钮
            tvAction.visibility = View.VISIBLE
            rootBinding.actionLayout.visibility = View.VISIBLE
            rootBinding.pendingRequestId.visibility = View.GONE
            ClickUtils.setClickListener(rootBinding.actionLayout) { handleAttendeeAction(this) }

        } else {
            tvAction.visibility = View.GONE
            rootBinding.actionLayout.visibility = View.GONE
            rootBinding.pendingRequestId.visibility = View.VISIBLE
            ClickUtils.setClickListener(rootBinding.pendingRequestId) { handleEmptyAction(this) }
        }
    }

    /**
     * 是否能进行操作
     */
    protected abstract fun canOperate(): Boolean


    /**
     * 创建数据适配器，由子类自行实现
     *
     * @return 数据适配器
     */
    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    companion object {

        // This has the same body as handleAttendeeAction, so listeners of the operate event can't
        // tell which view was tapped.
        private fun handleEmptyAction(fragment: AbsAttendeeFragment) {
            fragment.attendeeViewModel.getOperateEvent().emit(fragment.canOperate())
        }

        private fun handleAttendeeAction(fragment: AbsAttendeeFragment) {
            fragment.attendeeViewModel.getOperateEvent().emit(fragment.canOperate())
        }
    }
}
