/*
 * Turns a string network response into a Result2<WaterMarkInfo> and resumes the suspended
 * coroutine with it. A success body is parsed by NetX.gson using the type from
 * Test5WaterMarkTokenD. Any exception during parsing is logged and delivered as a Fail that wraps
 * a ParseException. A network failure is passed through unchanged as a Fail.
 */
package com.galvonex.ui.activity

import logging.Logger
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

class Test5WaterMarkResponseD(private val continuation: CancellableContinuation<Result2<WaterMarkInfo>>) : Response.ResponseCallback<String>() {
    override fun onSuccess(response: String) {
        try {
            val value: WaterMarkInfo = when (WaterMarkInfo::class.java) {
                String::class.java -> response as WaterMarkInfo
                JSONObject::class.java -> JSONObject(response) as WaterMarkInfo
                else -> NetX.gson.fromJson<WaterMarkInfo>(response, Test5WaterMarkTokenD().type)
            }
            continuation.resume(Result2.Success(value))
        } catch (e: Exception) {
            Logger.error("ParseException exception=${e.message}")
            // The parse error goes back to the caller as a value rather than a throw, so the
            // waiting coroutine still resumes.
            continuation.resume(Result2.Fail(ParseException(e)))
        }
    }

    override fun onFailure(exception: NetworkException) {
        // This resumes the caller directly, without any parsing.
        continuation.resume(Result2.Fail(exception))
    }
}
