/*
 * Cancels one meeting push notification: after the base task's run, the same notificationId is
 * cancelled through both MeetingNotificationManager and BaseOperation.
 */
package com.galvonex.meeting.common.push

import android.content.Intent
import com.melvenix.android.ui.notification.BaseOperation
import notification.MeetingNotificationManager

/**
 * Description: 取消会议推送
 */
class CancelNotificationTask(intent: Intent?, private val notificationId: Int) : PushTask(intent) {

    companion object {}

    override fun run() {
        super.run()
        MeetingNotificationManager.getInstance().cancelNotification(notificationId)
        BaseOperation.getInstance().cancel(notificationId)
    }

}
