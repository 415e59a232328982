/*
 * Posts a JSON body holding the eid to testUrl and suspends until WaterMarkResponseCallbackDefer1
 * resumes the coroutine with a parsed WaterMarkInfo or a failure; cancelling the coroutine cancels
 * the network request.
 */
package com.galvonex.ui.activity

import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun DebugCoroutineActivity.onClickTest2Defer1(): Result2<WaterMarkInfo> {
    logMessage("2")
    val url = testUrl
    // The body comes from a fresh builder with OnClickTest2Defer1Eid applied, serialized to a
    // string.
    val jsonBody = JsonObjectBuilder().post(OnClickTest2Defer1Eid).toString()
    val form: Map<String, String> = mapOf()
    // 发起自定义 StringRequest 请求
    return suspendCancellableCoroutine { continuation ->
        val netManager = NetManager.getInstance()
        // 1 为 POST 请求
        val request = StringRequest(Request.POST, url, WaterMarkResponseCallbackDefer1(continuation))
        request.json = jsonBody
        request.form = form
        request.header = null
        // The handler needs this returned id, so it can only be registered after sendRequest.
        val requestId = netManager.sendRequest(request)
        // 如果 Coroutine 被取消时，就停止异步请求
        continuation.invokeOnCancellation(OnClickTest2Defer1Cancellation(requestId))
    }
}
