/*
 * Sends a title change for the current meeting to the server. Only when the request succeeds does
 * it update the local title in MeetingHelper and set the close LiveData to true, which the screen
 * uses to close. A failed request leaves both unchanged.
 */
package com.zennoria.meeting.call.ui.main.live.title

import android.app.Application

import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

class SetTitleViewModel(application: Application) :
    ChildMeetingViewModel(application) {

    fun updateTitle(title: String) {
        MeetingApi.modifyTitle(getMeetingId(), title, UpdateTitleCallback(title, this))
    }

    /**
     * A nested class that holds the title and the view model explicitly, so onSuccess knows which
     * title to store and which screen to close.
     */
    private class UpdateTitleCallback(private val title:String, private val model:SetTitleViewModel): RequestCallback<String>(false) {

        override fun onSuccess(result: String) {
            super.onSuccess(result)
            MeetingHelper.getInstance().updateTitle(title)
            model.getCloseLiveData().value = true
        }
    }
}
