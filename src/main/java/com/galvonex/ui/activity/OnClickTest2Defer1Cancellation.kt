/*
 * On cancellation of the awaiting coroutine, logs the request id and tells NetManager to cancel
 * that request.
 */
package com.galvonex.ui.activity

import logging.Logger
import com.galvonex.networksdk.network.NetManager

class OnClickTest2Defer1Cancellation(private val requestId: String) : (Throwable?) -> Unit {
    /**
     * Runs with the cancellation cause, which it ignores.
     */
    override fun invoke(cause: Throwable?) {
        Logger.info("continuation OnCancellation... cancel request=$requestId")
        NetManager.getInstance().cancelRequest(requestId)
    }
}
