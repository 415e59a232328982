/*
 * Posts the current user's open_eid as a JSON body to testUrl, suspends until the network callback
 * answers, and returns the outcome as a Result2 of WaterMarkInfo. The callback-based NetManager
 * request is bridged into a coroutine. The listener resumes the continuation with Success or Fail,
 * and cancelling the coroutine cancels the sent request by its id.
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

suspend fun DebugCoroutineActivity.onClickTest2Defer2(): Result2<WaterMarkInfo> {
    logMessage("3")
    val url = testUrl
    val json = JsonObjectBuilder().build {
        putValue("eid", Me.get().open_eid)
    }.toString()
    return suspendCancellableCoroutine { cont ->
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
                        // An anonymous TypeToken subclass keeps the full generic type for Gson.
                        // Any exception thrown while parsing, such as malformed JSON, is caught
                        // below and returned as a ParseException failure, so it never escapes the
                        // callback.
                        NetX.gson.fromJson(response, object : TypeToken<WaterMarkInfo>() {}.type)
                    }
                    cont.resume(Result2.Success(data))
                } catch (e: Exception) {
                    Logger.error("ParseException exception=${e.message}")
                    cont.resume(Result2.Fail(ParseException(e)))
                }
            }

            override fun onFail(exception: NetworkException) {
                // Transport errors are passed through unchanged, so the caller receives a
                // NetworkException on both failure paths.
                cont.resume(Result2.Fail(exception))
            }
        })
        request.json = json
        request.form = emptyMap()
        request.header = null
        // The returned id is what the cancellation handler passes to cancelRequest. The handler is
        // registered after sending, so when it runs the request has already been handed to
        // NetManager.
        val requestId = netManager.sendRequest(request)
        cont.invokeOnCancellation {
            Logger.info("continuation OnCancellation... cancel request=$requestId")
            NetManager.getInstance().cancelRequest(requestId)
        }
    }
}
