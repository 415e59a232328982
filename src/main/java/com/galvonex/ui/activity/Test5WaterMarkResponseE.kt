/*
 * Turns the string callback of a network request into a coroutine result. Success and failure both
 * resume the held continuation with a Result2 value, never with an exception, so the awaiting
 * caller checks for Success or Fail instead of catching.
 */
package com.galvonex.ui.activity

import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import logging.Logger
import org.json.JSONObject
import kotlinx.coroutines.CancellableContinuation

//把接口返回的字符串解析成 WaterMarkInfo，解析结果或异常通过 continuation 回传
class Test5WaterMarkResponseE(private val continuation: CancellableContinuation<Result2<WaterMarkInfo>>) : Response.ResponseCallback<String>() {
    override fun onSuccess(response: String) {
        try {
            // Gson builds the WaterMarkInfo using the type taken from a new Test5WaterMarkTokenE.
            val ret = when (WaterMarkInfo::class.java) {
                String::class.java -> response as WaterMarkInfo
                JSONObject::class.java -> JSONObject(response) as WaterMarkInfo
                else -> NetX.gson.fromJson<WaterMarkInfo>(response, Test5WaterMarkTokenE().type)
            }
            continuation.resumeWith(Result.success(Result2.Success(ret)))
        } catch (e: Exception) {
            // Parse failures are logged and wrapped in ParseException, which keeps them
            // distinguishable from the NetworkException that onFail forwards unchanged.
            Logger.error("ParseException exception=${e.message}")
            continuation.resumeWith(Result.success(Result2.Fail(ParseException(e))))
        }
    }

    override fun onFail(exception: NetworkException) {
        continuation.resumeWith(Result.success(Result2.Fail(exception)))
    }
}
