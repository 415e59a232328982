/*
 * After a successful host-change request, clears the local host record and leaves the meeting,
 * with the quitting flag set just before leaving.
 */
package com.zennoria.meeting.call.ui.transfer

import com.galvonex.meeting.common.request.CommonRequestCallback
import com.zennoria.meeting.call.helper.MeetingHelper

/**
 * Description：主持人更换回调
 *
 */
class HostChangeCallback : CommonRequestCallback() {
    override fun onSuccess(result: String) {
        super.onSuccess(result)
        MeetingHelper.getInstance().clearHost()
        MeetingHelper.getInstance().setQuitting(true).leave()
    }
}
