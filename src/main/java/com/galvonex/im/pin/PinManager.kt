/*
 * Sends pin add and delete requests for a message in a group to the same setPin endpoint,
 * differing only in the action field, "add" or "del". Each call builds an ObjectJsonRequest with
 * groupId and msgId as JSON post fields and sends it at once. addPin supplies its own AttendEvent
 * callback that handles one server error code, while deletePin lets the caller pass a callback.
 */
package com.galvonex.im.pin

import android.app.Activity
import com.yhej.yzj.R
import com.galvonex.meeting.common.request.AttendEvent
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.ui.dialog.CommonDialog
import db.BaseOperation
import db.ToastUtils
import androidext.nullIfInvalid
import androidext.toDefaultUrl

object PinManager {
    /**
     * 标注消息
     */
    @JvmStatic
    fun addPin(
        fragmentActivity: Activity,
        groupId: String,
        msgId: String,
        isManager: Boolean,
    ) {
        ObjectJsonRequest.newEmptyRequest(
            "/xuntong/ecLite/convers/chg/setPin.action".toDefaultUrl(),
            object : AttendEvent() {

                // After the base handling, acts only on error 1406003 and only while the activity
                // is not finishing, so no dialog is built on a closing window. Managers get a
                // single-button dialog whose button opens PinActivity for the group, and other
                // users get a toast; both show the server's message, or a string resource when
                // nullIfInvalid returns null.
                override fun onFail(networkException: NetworkException) {
                    super.onFail(networkException)
                    if (networkException.errorCode == 1406003 && !fragmentActivity.isFinishing) {
                        if (isManager) {
                            CommonDialog.Builder(fragmentActivity)
                                .setMessage(networkException.errorMessage.nullIfInvalid() ?: BaseOperation.getString(R.string.im_pin_over_count_tip_for_manager))
                                .setSingleButton()
                                .setPositiveButton(R.string.im_pin_go_to_delete) { PinActivity.startPageAtMessage(fragmentActivity, groupId) }
                                .show()
                        } else {
                            ToastUtils.show(networkException.errorMessage.nullIfInvalid() ?: BaseOperation.getString(R.string.im_pin_over_count_tip_for_person))
                        }
                    }
                }

                // Marks 1406003 as handled for AttendEvent; every other code reports false.
                override fun isHandledError(networkException: NetworkException): Boolean {
                    return networkException.errorCode == 1406003
                }
            }).apply {
            addPostJsonParam("groupId", groupId)
            addPostJsonParam("msgId", msgId)
            addPostJsonParam("action", "add")
        }.send()
    }


    /**
     * 删除标注
     */
    @JvmStatic
    @JvmOverloads
    fun deletePin(
        groupId: String,
        msgId: String,
        listener: Response.ResponseCallback<String> = AttendEvent()
    ) {
        // Through @JvmOverloads, Java callers also get a two-argument form that uses a new
        // AttendEvent as the callback.
        ObjectJsonRequest.newEmptyRequest(
            "/xuntong/ecLite/convers/chg/setPin.action".toDefaultUrl(),
            listener
        ).apply {
            addPostJsonParam("groupId", groupId)
            addPostJsonParam("msgId", msgId)
            addPostJsonParam("action", "del")
        }.send()
    }
}
