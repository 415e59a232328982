package com.galvonex.ui.activity

import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the callback resumes with a Result2. The request's seq is kept so that cancelling
 * the coroutine also cancels the request.
 */
suspend fun test4Defer3(activity: DebugCoroutineActivity) {
    val url: String = DebugCoroutineActivity.getTestUrl(activity)
    val method = 1
    val json: String = JsonObjectBuilder().build<JsonObjectBuilder>({
        this.putValue("type", "WATERMARK")
        this.putValue("specName", "Android")
    }).toString()
    val form: Map<String, Any> = emptyMap()
    val header: Map<String, Any>? = null

    val result: Result2<WaterMarkInfo> = suspendCancellableCoroutine { continuation ->
        val mRequest = StringRequest(method, url, Test4Defer3Callback(continuation))
        mRequest.setJson(json)
        mRequest.setForm(form)
        mRequest.setHeader(header)
        val seq: String = NetManager.getInstance().sendRequest(mRequest)
        // Registered after sending because cancel needs seq. If the coroutine is already
        // cancelled, this runs at once.
        continuation.invokeOnCancellation { NetManager.getInstance().cancel(seq) }
    }

    (result as? Result2.Success<WaterMarkInfo>)?.apply {
        activity.showMessage("4 $data")
    }

    (result as? Result2.Fail)?.apply {
        activity.showMessage("4 ${exception.errorMessage}")
    }
}
