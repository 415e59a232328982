/*
 * Keeps the chosen user's id and name so that, once the server accepts the change, the local
 * meeting state records that user as host.
 */
package com.zennoria.meeting.call.ui.transfer

import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingRequestCallback

/**
 * Description：转换主持人回调
 *
 */
class SwitchHostCallback(private val userId: String, private val userName: String) :
    MeetingRequestCallback() {

    override fun onSuccess() {
        super.onSuccess()
        MeetingHelper.getInstance().changeHost(userId, userName)
    }
}
