/*
 * Cancels a request through NetManager when invoked as a coroutine completion handler, logging the
 * request id first.
 */
package com.galvonex.ui.activity

import com.galvonex.networksdk.network.NetManager
import kotlinx.coroutines.CompletionHandler
import logging.Logger

internal class CancelRequestHandler(private val requestId: String) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        Logger.info("continuation OnCancellation... cancel request=$requestId")
        NetManager.getInstance().cancelRequest(requestId)
    }
}
