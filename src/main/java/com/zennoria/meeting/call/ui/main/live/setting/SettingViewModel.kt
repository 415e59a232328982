/*
 * Holds the meeting title for the settings screen. The value is seeded from getMeeting().title at
 * construction and replaced whenever MeetingHelper reports onTitleChanged. The listener is added
 * in init and removed in onCleared, so the singleton does not keep calling into a cleared view
 * model.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Application

import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

import app.meeting.call.MeetingListener

class SettingViewModel(application: Application) :
    ChildMeetingViewModel(application) {

    private val titleListener = TitleListener()

    val titleLiveData = ThreadMutableLiveData<String>()

    init {
        MeetingHelper.getInstance().addListener(titleListener)
        titleLiveData.safeSetValue(getMeeting().title)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingHelper.getInstance().removeListener(titleListener)
    }

    private inner class TitleListener : MeetingListener.Adapter() {
        override fun onTitleChanged(title: String?) {
            super.onTitleChanged(title)
            // The title is passed on as given, including null.
            titleLiveData.safeSetValue(title)
        }
    }
}
