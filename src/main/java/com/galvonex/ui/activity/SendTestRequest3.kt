/*
 * Sends a POST with an eid JSON body to testUrl and suspends until Defer2Callback resumes the
 * coroutine with a parsed WaterMarkInfo or an error. The result is then logged with the prefix 3.
 */
package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

internal suspend fun DebugCoroutineActivity.sendTestRequest3() {
    val url = testUrl
    // JSON body carries only eid from Me.get().open_eid; the form is an empty map and no headers
    // are set.
    val json = JsonObjectBuilder().build { putValue("eid", Me.get().open_eid) }.toString()
    val form = mapOf<String, String>()

    //-----包装代码块---start-----
    val result = suspendCancellableCoroutine<Result2<WaterMarkInfo>> { continuation ->
        //-----创建Request及发起请求---start-----
        val manager = NetManager.getInstance()
        val request = StringRequest(Request.POST, url, Defer2Callback(continuation))
        request.json = json
        request.form = form
        request.header = null

        //-----发送Request以及获取requestId取消请求---start-----
        val requestId = manager.sendRequest(request)

        // Because the request id comes from sendRequest, this hook must follow it; on coroutine
        // cancellation it logs and aborts that request.
        continuation.invokeOnCancellation {
            Logger.info("continuation OnCancellation... cancel request=$requestId")
            NetManager.getInstance().cancelRequest(requestId)
        }
    }

    //-----根据结果处理UI---start-----
    when (result) {
        is Result2.Success -> {
            logMessage("3 ${result.data}")
        }
        is Result2.Fail -> {
            logMessage("3 ${result.exception.errorMessage}")
        }
    }
}
