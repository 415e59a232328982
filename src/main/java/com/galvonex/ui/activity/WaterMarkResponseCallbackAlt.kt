/*
 * Converts a string response into a resumption of the waiting coroutine: on success the body
 * becomes a WaterMarkInfo inside Result2.Success; a parse exception or a NetworkException resumes
 * it with Result2.Fail instead.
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

class WaterMarkResponseCallbackAlt(private val continuation: CancellableContinuation<Result2<WaterMarkInfo>>) :
    Response.ResponseCallback<String>() {

    override fun onSuccess(response: String) {

        try {

            // Unless WaterMarkInfo is String or JSONObject, the else branch applies, running
            // NetX.gson with WaterMarkInfoTypeTokenAlt's type.
            val responseData: WaterMarkInfo = when (WaterMarkInfo::class.java) {
                String::class.java -> response as WaterMarkInfo
                JSONObject::class.java -> JSONObject(response) as WaterMarkInfo
                else -> NetX.gson.fromJson(response, WaterMarkInfoTypeTokenAlt().type)
            }

            continuation.resume(Result2.Success(responseData))

        } catch (e: Exception) {
            Logger.error("ParseException exception=${e.message}")
            // The caught exception is wrapped as ParseException, so the coroutine gets a failure
            // rather than an error.
            continuation.resume(Result2.Fail(ParseException(e)))
        }
    }

    override fun onFail(exception: NetworkException) {
        continuation.resume(Result2.Fail(exception))
    }
}
