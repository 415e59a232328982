/*
 * Loads attendee pages for the transfer screen and sends the chosen host change to the server.
 * loadUserLists fetches the on-mike and online lists together and seeds TransferDataHelper with
 * them and the current user, while loadMore fetches later pages by cursor and appends them. The
 * helper's AttendeePageCallback publishes pages into resultLiveData for the activity. onCleared
 * clears the requests and then releases the helper.
 */
package com.zennoria.meeting.call.ui.transfer

import android.annotation.SuppressLint
import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel
import meeting.attendee.AttendeePageData
import paging.TransferDataHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Description：转让主持人ViewModel
 *
 */
class TransferHostViewModel(application: Application) :
    ChildMeetingPersonViewModel(application) {
    internal val tag = "TransferHostViewModel"
    private val disposables = CompositeDisposable()
    /**
     * Page size 30 matches the counts sent in the online-list and join-user requests.
     */
    private val transferDataHelper by lazy {
        TransferDataHelper(getMeetingModel(), 30).apply {
            setListener(AttendeePageCallback(this@TransferHostViewModel))
        }
    }

    val resultLiveData = ThreadMutableLiveData<AttendeePageData>()

    @SuppressLint("CheckResult")
    fun loadUserLists() {
        // zip waits for both responses before syncing details and seeding the first page.
        disposables.add(Observable.zip(
            MeetingApi.getMikeUsersStatusList(getMeetingId()),
            MeetingApi.getOnlineUsersStatusList(getMeetingId(), 30),
            { conMikeListModel: MeetingUserStatusListModel, onlineListModel: MeetingUserStatusListModel ->
                getPersonHelper().syncPersonDetails(
                    conMikeListModel.getList(),
                    true
                )
                getPersonHelper().syncPersonDetails(
                    onlineListModel.getList(),
                    false
                )
                // The current user is read from the person cache after both syncs and wrapped as a
                // status model for the first page.
                val currentPerson = getPersonHelper().getPersonCache().getPerson(MeetingHelper.getInstance().getCurrentUserId())
                val currentUser = MeetingUserStatusModel.generate(
                    MeetingHelper.getInstance().getCurrentUserId(),
                    currentPerson
                )
                // Later pages go through appendPage instead.
                transferDataHelper.setFirstPage(
                    conMikeListModel.getList(),
                    onlineListModel.getList(),
                    currentUser
                )
                return@zip ""
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
            }))
    }

    /**
     * Syncs person details of a later page before appending it to the helper.
     */
    private fun onUserListLoaded(self: TransferHostViewModel, data: MeetingUserStatusListModel) {
        self.getPersonHelper().syncPersonDetailsList(data.getList())
        self.transferDataHelper.appendPage(data.getList())
    }

    /**
     * Pending requests stop before the helper they write into is released.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        transferDataHelper.release()
    }

    fun loadMore() {
        // No request is made when the helper reports no more pages or gives no next cursor range.
        if (!transferDataHelper.hasMore()) {
            return
        }
        val pageInfo = transferDataHelper.getNextPage() ?: return
        // Requests up to 30 users between the page's start and end cursors.
        disposables.add(MeetingApi.getJoinUsers(getMeetingId(), pageInfo.startCursor, pageInfo.endCursor, 30)
            .subscribe({
                onUserListLoaded(this, it)
            }, {
            }))
    }

    fun transferToPerson(userId: String, userName: String) {
        MeetingApi.giveHost(getMeetingId(), userId, SwitchHostCallback(userId, userName))
    }

    /**
     * Sends the room id, not the meeting id; on success HostChangeCallback clears the host state
     * and leaves.
     */
    fun transferRoomHost(newHostId: String) {
        MeetingApi.quitWithNewHost(
            MeetingHelper.getInstance().getRoomId(),
            newHostId,
            HostChangeCallback()
        )
    }
}
