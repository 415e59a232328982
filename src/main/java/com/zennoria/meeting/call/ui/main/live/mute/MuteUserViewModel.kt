/*
 * Holds the state behind the mute screen and sends its changes through MeetingApi for the current
 * meetingId. Each request updates local state and publishes to a LiveData only in onSuccess, so
 * the screen shows no change the server did not accept. The mute-all state lives in the
 * MeetingSettings singleton, which seeds muteAllLiveData on creation and is written back after
 * each successful toggle.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import app.ui.MeetingSettings

class MuteUserViewModel(application: Application) :
    ChildMeetingViewModel(application) {
    val bannedUsersLiveData: ThreadMutableLiveData<List<MeetingUserStatusModel>> =
        ThreadMutableLiveData()
    val unmutedUserIdLiveData: ThreadMutableLiveData<String> = ThreadMutableLiveData()
    val muteAllLiveData: ThreadMutableLiveData<Boolean> = ThreadMutableLiveData<Boolean>()

    init {
        this.muteAllLiveData.safeSetValue(MeetingSettings.getInstance().isMuteAll)
    }

    fun toggleMuteAll() {
        // The new value is the opposite of the stored setting, not of the switch shown, so a
        // stored false sends true. The setting flips only once the request succeeds.
        val muteAll = !MeetingSettings.getInstance().isMuteAll
        MeetingApi.muteAllWithAction(this.meetingId, muteAll, object : RequestCallback<String>(
            false
        ) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                MeetingSettings.getInstance().isMuteAll = muteAll
                muteAllLiveData.safeSetValue(muteAll)
            }
        })
    }

    fun loadBannedUsers() {
        MeetingApi.getMuteUsers(
            this.meetingId,
            object : RequestCallback<MeetingUserStatusListModel>(false) {
                override fun onSuccess(muteUsersCtoModel: MeetingUserStatusListModel) {
                    super.onSuccess(muteUsersCtoModel)
                    bannedUsersLiveData.setValue(muteUsersCtoModel.list)
                }
            })
    }

    fun setUserMuted(userId: String, muted: Boolean // 将取消禁言后的界面刷新
    ) {
        MeetingApi.setUserMute(this.meetingId, muted, userId,
            object : RequestCallback<String>(false) {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    // Only lifting a ban publishes the id, which the screen uses to drop that
                    // user's row.
                    if (!muted) {
                        unmutedUserIdLiveData.setValue(userId)
                    }
                }
            })
    }
}
