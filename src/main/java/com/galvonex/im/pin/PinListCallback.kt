/*
 * Turns the callbacks of a network request into the result of a suspended coroutine awaiting the
 * pin list. A parsed body resumes it with Result2.Success, and a parse error or network failure
 * resumes it with Result2.Fail, so the caller receives a value instead of an exception.
 */
package com.galvonex.im.pin

import logging.Logger
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

class PinListCallback(private val continuation: CancellableContinuation<Result2<PinListWrapper>>) : Response.ResponseCallback<String>() {

    override fun onSuccess(response: String) {
        try {
            val type: Class<*> = PinListWrapper::class.java
            // type is fixed to PinListWrapper, which matches neither String nor JSONObject, so the
            // Gson branch does the parsing.
            val result = when (type) {
                String::class.java -> response as PinListWrapper
                JSONObject::class.java -> JSONObject(response) as PinListWrapper
                else -> NetX.gson.fromJson<PinListWrapper>(response, PinListTypeToken().type)
            }
            continuation.resume(Result2.Success(result))
        } catch (e: Exception) {
            Logger.error("ParseException exception=" + e.message)
            continuation.resume(Result2.Fail(ParseException(e)))
        }

    }

    override fun onFailure(exception: NetworkException) {
        continuation.resume(Result2.Fail(exception))
    }
}
