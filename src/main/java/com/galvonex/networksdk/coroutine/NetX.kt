package com.galvonex.networksdk.coroutine

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume

object NetX {
    /**
     * One shared Gson with default settings, built on first access.
     */
    val gson: Gson by lazy {
        GsonBuilder().create()
    }

    /**
     * The JSON body post sends: entries put in order; maps become objects, lists arrays, and a
     * null map or list JSON null.
     */
    class PostBody {
        val json = JSONObject()

        fun put(key: String, value: Any?) {
            json.put(key, value ?: JSONObject.NULL)
        }

        fun putNullMap(key: String, value: Map<String, Any?>?) {
            json.put(key, value?.let { JSONObject(it) } ?: JSONObject.NULL)
        }

        fun putNullList(key: String, value: List<Any?>?) {
            json.put(key, value?.let { JSONArray(it) } ?: JSONObject.NULL)
        }
    }

    /**
     * An answer as post hands it to its block: the envelope's data read as T (null for Unit) and
     * the data as it came.
     */
    class NetXResponse<T>(val data: T?, val message: String)

    /**
     * Posts the body jsonBuilder fills to url and suspends until the answer; the block
     * turns it into the result. Failures and unreadable data come back as Result2.Fail;
     * cancelling the caller cancels the request.
     */
    suspend inline fun <reified T> post(
        url: String,
        noinline jsonBuilder: PostBody.() -> Unit,
        noinline responseCallbackBlock: (NetXResponse<T>?) -> T?
    ): Result2<T?> = suspendCancellableCoroutine { cont ->
        val type = object : TypeToken<T>() {}.type
        val request = StringRequest(Request.POST, url, object : Response.ResponseCallback<String>() {
            override fun onSuccess(result: String) {
                val data: T? = try {
                    @Suppress("UNCHECKED_CAST")
                    when (T::class.java) {
                        String::class.java -> result as T
                        Unit::class.java -> null
                        else -> gson.fromJson<T>(result, type)
                    }
                } catch (e: Exception) {
                    cont.resume(Result2.Fail(ParseException(e)))
                    return
                }
                cont.resume(Result2.Success(responseCallbackBlock(NetXResponse(data, result))))
            }

            override fun onFail(exception: NetworkException) {
                cont.resume(Result2.Fail(exception))
            }
        })
        request.json = PostBody().apply(jsonBuilder).json.toString()
        val requestId = NetManager.getInstance().sendRequest(request)
        cont.invokeOnCancellation { NetManager.getInstance().cancelRequest(requestId) }
    }
}
