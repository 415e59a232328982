/*
 * Posts a JSON body with type and specName fields to the activity's test URL, suspends until the
 * Defer3Callback built around the continuation resumes it with a Result2<WaterMarkInfo>, and then
 * logs the data or the error message with a "4" prefix. Cancelling the coroutine also cancels the
 * in-flight request.
 */
package com.galvonex.ui.activity

import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun test4Defer3(activity: DebugCoroutineActivity) {
    val url: String = activity.testUrl
    val method = Request.POST
    val json: String = JsonObjectBuilder().build({
        this.putValue("type", "WATERMARK")
        this.putValue("specName", "Android")
    }).toString()
    val form: Map<String, String> = emptyMap()
    val header: Map<String, String>? = null

    val result: Result2<WaterMarkInfo> = suspendCancellableCoroutine { continuation ->
        val mRequest = StringRequest(method, url, Defer3Callback(continuation))
        mRequest.json = json
        mRequest.form = form
        mRequest.header = header
        val seq: String = NetManager.getInstance().sendRequest(mRequest)
        // This is registered after sendRequest so that seq is known; a cancelled coroutine then
        // cancels the request it started.
        continuation.invokeOnCancellation { NetManager.getInstance().cancelRequest(seq) }
    }

    (result as? Result2.Success<WaterMarkInfo>)?.apply {
        // A result that is neither Success nor Fail matches neither cast, so nothing is logged.
        activity.logMessage("4 $data")
    }

    (result as? Result2.Fail)?.apply {
        activity.logMessage("4 ${exception.errorMessage}")
    }
}
