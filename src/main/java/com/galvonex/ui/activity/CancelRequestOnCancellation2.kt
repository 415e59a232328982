/*
 * Serves as a cancellation callback: when invoked, it ignores the cause, logs the stored request
 * id, and asks NetManager to cancel that request.
 */
package com.galvonex.ui.activity

import com.galvonex.networksdk.network.NetManager
import logging.Logger

//continuation cancellation 的时候 cancel 掉 该请求
class CancelRequestOnCancellation2(private val requestId: String) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        Logger.info("continuation OnCancellation... cancel request=$requestId")
        NetManager.getInstance().cancelRequest(requestId)
    }
}
