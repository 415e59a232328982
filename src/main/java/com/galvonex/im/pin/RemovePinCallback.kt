/*
 * Turns the callbacks of the pin removal request into the result of a suspended coroutine typed
 * Result2<Void>. removePins checks only whether it gets Success or Fail. Any exception thrown
 * while parsing, or any network failure, resumes the coroutine with Result2.Fail, and removePins
 * reports that failure with a toast.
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

class RemovePinCallback(private val continuation: CancellableContinuation<Result2<Void>>) : Response.ResponseCallback<String>() {

    override fun onSuccess(response: String) {
        try {
            val type: Class<*> = Void::class.java
            // With type fixed to Void, the Gson branch runs, and any exception it throws is caught
            // below and turned into a Fail result.
            val result = when (type) {
                String::class.java -> response as Void
                JSONObject::class.java -> JSONObject(response) as Void
                else -> NetX.gson.fromJson<Void>(response, VoidTypeToken().type)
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
