/*
 * Turns the callbacks of the in-group text search request into the result of a suspended
 * coroutine. A body parsed into PinSearchListWrapper resumes it with Result2.Success, and a parse
 * error or network failure resumes it with Result2.Fail, so the search coroutine receives a value
 * instead of an exception.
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

class PinSearchCallback(private val continuation: CancellableContinuation<Result2<PinSearchListWrapper>>) : Response.ResponseCallback<String>() {

    override fun onSuccess(response: String) {
        try {
            val type: Class<*> = PinSearchListWrapper::class.java
            // Because type is PinSearchListWrapper, neither the String case nor the JSONObject
            // case matches, and Gson parses the body.
            val result = when (type) {
                String::class.java -> response as PinSearchListWrapper
                JSONObject::class.java -> JSONObject(response) as PinSearchListWrapper
                else -> NetX.gson.fromJson<PinSearchListWrapper>(response, PinSearchTypeToken().type)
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
