/*
 * Forwards each attendee page the loader reports into the view model's resultLiveData, which
 * TransferHostActivity observes, and logs the page's user count.
 */
package com.zennoria.meeting.call.ui.transfer

import logging.Logger
import meeting.attendee.AttendeePageData
import meeting.attendee.BaseAttendeeLoader

/**
 * Description：人员分页回调
 *
 */
class AttendeePageCallback(private val model: TransferHostViewModel) :
    BaseAttendeeLoader.Listener {
    override fun onPageLoaded(attendeePageData: AttendeePageData) {
        model.resultLiveData.setValue(attendeePageData)
        Logger.e(model.tag, "transfer:${attendeePageData.meetingUserStatusModels.size} ")
    }
}
