package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import attendee.AttendeeActions
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import meeting.attendee.AttendeePageData
import meeting.attendee.BaseAttendeeLoader

/**
 * A page of the attendee screen: the people who joined the meeting, or the invitees who have not,
 * loaded page by page. The host taps a row to mute a joined person or to call an invitee again.
 */
class MemberListFragment : AbsAttendeeFragment() {

    private val users = mutableListOf<MeetingUserStatusModel>()

    private val joined by lazy { requireArguments().getBoolean(JOINED) }

    private val loader by lazy {
        MemberLoader(attendeeViewModel.getMeetingInfo(), joined).apply {
            listener = object : BaseAttendeeLoader.Listener {
                override fun onPageLoaded(attendeePageData: AttendeePageData) = showPage(attendeePageData)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader.load(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loader.disposeAll()
    }

    override fun onLoadMore() {
        if (loader.hasMore) {
            loader.load(true)
        }
    }

    override fun canOperate() = MeetingHelper.getInstance().isAttendeeActionEnabled()

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> =
        object : MultiItemTypeAdapter<MeetingUserStatusModel>(requireContext(), users) {
            override fun getItemLayoutId(viewType: Int) = R.layout.meeting_item_attendee

            override fun convert(holder: ViewHolder, item: MeetingUserStatusModel, position: Int) {
                holder.setText(R.id.meeting_item_attendee_name, item.personName)
            }
        }.apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    if (canOperate()) {
                        val action = if (joined) AttendeeActions.MUTE else AttendeeActions.REINVITE
                        attendeeViewModel.getMemberActionEvent().value = AttendeeActions.Member(action, users[position])
                    }
                }
            })
        }

    private fun showPage(page: AttendeePageData) {
        users.clear()
        users.addAll(page.meetingUserStatusModels)
        rootBinding.attendBtnState.adapter?.notifyDataSetChanged()
        if (joined) {
            attendeeViewModel.getJoinedCount().value = users.size
        } else {
            attendeeViewModel.getUncommittedCount().value = users.size
        }
    }

    /** Loads the joined people or the invitees page by page, with their details. */
    class MemberLoader(meeting: MeetingCtoModel, private val joined: Boolean) :
        BaseAttendeeLoader(meeting, PAGE_SIZE, "MemberLoader") {

        private val persons = ChildMeetingPersonViewModel.PersonHelper()

        private val requests = CompositeDisposable()

        fun load(next: Boolean) {
            val cursor = if (next) cursor else null
            val roomId = meetingCtoModel.roomId
            val page = if (joined) MeetingApi.getJoinUsers(roomId, cursor?.lastId, cursor?.lastTime ?: 0L, PAGE_SIZE)
            else MeetingApi.getUnjoinUsers(roomId, cursor?.lastId, cursor?.lastTime ?: 0L, PAGE_SIZE)
            requests.add(page.map { persons.syncPersonDetailsList(it.getList()); it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!next) {
                        attendees.clear()
                    }
                    attendees.addAll(it.getList())
                    handlePage(it.getList())
                    listener?.onPageLoaded(AttendeePageData(ArrayList(attendees), hasMore))
                }, {}))
        }

        override fun disposeAll() {
            requests.clear()
            super.disposeAll()
        }
    }

    companion object {
        private const val JOINED = "joined"
        private const val PAGE_SIZE = 20

        fun newInstance(joined: Boolean) = MemberListFragment().apply {
            arguments = Bundle().apply { putBoolean(JOINED, joined) }
        }
    }
}
