/*
 * Performs the same open_eid POST to testUrl as the "2" handler and logs the result with a "3"
 * prefix. A suspendCancellableCoroutine block wraps the NetManager callback request. Its listener
 * resumes with Result2.Success carrying parsed WaterMarkInfo, or with Result2.Fail carrying a
 * parse or network exception. The when expression turns that value into a log line. Cancelling the
 * caller cancels the sent request through the id returned by sendRequest.
 */
package com.galvonex.ui.activity

import logging.Logger
import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

suspend fun DebugCoroutineActivity.onClickTest3Defer2() {
    val url = testUrl
    val json = JsonObjectBuilder().build {
        putValue("eid", Me.get().open_eid)
    }.toString()

    // The explicit Result2<WaterMarkInfo> type argument is needed because nothing else in this
    // expression fixes the suspended value's type.
    when (val result = suspendCancellableCoroutine<Result2<WaterMarkInfo>> { cont ->
        val netManager = NetManager.getInstance()
        val request = StringRequest(Request.POST, url, object : Response.Listener<String>() {
            override fun onSuccess(response: String) {
                try {
                    // parse the response into the requested type
                    val data: WaterMarkInfo = if (WaterMarkInfo::class.java == String::class.java) {
                        response as WaterMarkInfo
                    } else if (WaterMarkInfo::class.java == JSONObject::class.java) {
                        JSONObject(response) as WaterMarkInfo
                    } else {
                        // Gson deserializes through a TypeToken so the exact target type is known.
                        // Any thrown exception becomes a ParseException failure in the catch.
                        NetX.gson.fromJson(response, object : TypeToken<WaterMarkInfo>() {}.type)
                    }
                    cont.resume(Result2.Success(data))
                } catch (e: Exception) {
                    Logger.error("ParseException exception=${e.message}")
                    cont.resume(Result2.Fail(ParseException(e)))
                }
            }

            override fun onFail(exception: NetworkException) {
                // Network errors skip parsing and resume directly as a failure.
                cont.resume(Result2.Fail(exception))
            }
        })
        request.json = json
        request.form = emptyMap()
        request.header = null
        val requestId = netManager.sendRequest(request)
        // Registered after sendRequest so the handler has a real request id to cancel.
        cont.invokeOnCancellation {
            Logger.info("continuation OnCancellation... cancel request=$requestId")
            NetManager.getInstance().cancelRequest(requestId)
        }
    }) {
        is Result2.Success -> {
            logMessage("3 ${result.data}")
        }
        is Result2.Fail -> {
            // Covers both parse and network failures and logs only the exception's errorMessage.
            logMessage("3 ${result.exception.errorMessage}")
        }
    }
}
