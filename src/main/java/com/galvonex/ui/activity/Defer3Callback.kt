/*
 * Parses a string response into WaterMarkInfo and reports it to a suspended coroutine. The outcome
 * is Result2.Success on a good parse, or Result2.Fail for a parse error or a network failure. The
 * continuation is resumed from whichever callback the request invokes.
 */
package com.galvonex.ui.activity

import com.google.gson.reflect.TypeToken
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import kotlinx.coroutines.CancellableContinuation
import logging.Logger
import org.json.JSONObject
import kotlin.coroutines.resume

// Parses the response into WaterMarkInfo and resumes the waiting coroutine with the result
internal class Defer3Callback(private val continuation: CancellableContinuation<Result2<WaterMarkInfo>>) : Response.ResponseCallback<String>() {

    override fun onSuccess(response: String) {
        try {
            // Only one branch runs, decided by comparing WaterMarkInfo's class to String and
            // JSONObject; otherwise Gson reads the body via a TypeToken.
            val info = if (WaterMarkInfo::class.java == String::class.java) {
                response as WaterMarkInfo
            } else if (WaterMarkInfo::class.java == JSONObject::class.java) {
                JSONObject(response) as WaterMarkInfo
            } else {
                NetX.gson.fromJson<WaterMarkInfo>(response, object : TypeToken<WaterMarkInfo>() {}.type)
            }
            continuation.resume(Result2.Success(info))
        } catch (e: Exception) {
            Logger.error("ParseException exception=${e.message}")
            continuation.resume(Result2.Fail(ParseException(e)))
        }
    }

    override fun onFail(exception: NetworkException) {
        continuation.resume(Result2.Fail(exception))
    }

}
