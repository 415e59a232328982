/*
 * Bridges a NetManager string callback into a suspended coroutine by resuming it with a Result2. A
 * successful body is converted by matching Void's class. Since Void::class.java equals neither
 * String nor JSONObject, Gson with VoidTypeToken does the conversion. Any exception during
 * conversion is logged and delivered as a Fail wrapping ParseException. Network failures pass
 * through unchanged as a Fail.
 */
package com.galvonex.account.logout

import logging.Logger
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

class ResponseCallback(private val continuation: CancellableContinuation<Result2<Void>>) :
    Response.ResponseCallback<String>() {
    override fun onSuccess(response: String) {
        try {
            val data =
                when (Void::class.java) {
                    String::class.java -> {//返回字符串处理
                        response as Void
                    }
                    JSONObject::class.java -> {
                        JSONObject(response) as Void
                    }
                    else -> {
                        NetX.gson.fromJson<Void>(response, VoidTypeToken().type)
                    }
                }
            continuation.resume(Result2.Success(data))
        } catch (e: Exception) {
            Logger.error("ParseException exception=${e.message}")
            continuation.resume(Result2.Fail(ParseException(e)))
        }
    }

    override fun onFail(exception: NetworkException) {
        continuation.resume(Result2.Fail(exception))
    }
}
