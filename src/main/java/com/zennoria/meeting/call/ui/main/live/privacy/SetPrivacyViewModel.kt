/*
 * Keeps the meeting's privacy settings as one MeetingPrivacy and changes them through MeetingApi.
 * loadPrivacy replaces the cached object with the server's copy. Each change request edits that
 * object only in onSuccess, and then postPrivacy republishes it. The toggles compute their new
 * value from the cached object, so they follow the last loaded or confirmed state.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingPrivacy
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

class SetPrivacyViewModel(application: Application) :
    ChildMeetingViewModel(application) {
    val privacyLiveData: ThreadMutableLiveData<MeetingPrivacy> = ThreadMutableLiveData()
    /**
     * This starting value is used until loadPrivacy succeeds, and the toggles read it if they are
     * tapped earlier.
     */
    private var privacy: MeetingPrivacy = MeetingPrivacy(0, 1, 1)

    private fun postPrivacy() {
        privacyLiveData.setValue(this.privacy)
    }

    fun loadPrivacy() {
        MeetingApi.getMeetingSetting(this.meetingId,
            object : RequestCallback<MeetingPrivacy>(false) {
                override fun onSuccess(meetingPrivacy: MeetingPrivacy) {
                    super.onSuccess(meetingPrivacy)
                    privacy = meetingPrivacy
                    postPrivacy()
                }
            })
    }

    fun setAllCanLook(allCanLook: Boolean) {
        MeetingApi.modifyPrivacy(this.meetingId, allCanLook,
            object : RequestCallback<String>(false) {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    // Passes 0 when allCanLook is true and 3 otherwise.
                    privacy.setPrivacy(if (allCanLook) 0 else 3)
                    postPrivacy()
                }
            })
    }

    fun toggleForward() {
        // Any nonzero value counts as on and becomes 0, while 0 becomes 1. The cache changes only
        // on success, so two taps before a reply send the same value.
        val forward: Int =
            if (this.privacy.forward == 0) 1 else 0
        MeetingApi.modifyForward(this.meetingId, forward, object : RequestCallback<String>(false) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                privacy.setForward(forward)
                postPrivacy()
            }
        })
    }

    fun toggleDisplayConnect() {
        // The same rule as forward applies: 0 becomes 1 and anything else becomes 0.
        val display: Int =
            if (this.privacy.displayConnect == 0) 1 else 0
        MeetingApi.modifyDisplayConnect(this.meetingId, display,
            object : RequestCallback<String>(false) {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    privacy.setDisplayConnect(display)
                    postPrivacy()
                }
            })
    }
}
