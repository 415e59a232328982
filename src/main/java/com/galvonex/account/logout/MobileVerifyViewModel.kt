/*
 * Wraps account deletion and phone verification-code requests as coroutine network calls run in
 * viewModelScope. Each public method launches a coroutine, awaits a private suspend function and
 * reports the outcome to the caller's listener, usually with a toast of the error message on
 * failure. Each private suspend function builds a JSON body, sends a POST through NetManager and
 * bridges its callback to the coroutine with suspendCancellableCoroutine and responseListener.
 * sendVerifyCode needs codeToken to run first, because codeToken can store a key and update time
 * in AppPrefs that the SMS request and the next codeToken call read back.
 */
package com.galvonex.account.logout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.DeviceIdManager
import db.StringUtils
import db.ToastUtils
import crypto.CryptoUtils
import util.DesCipher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import openaccess.OpenAccessUrls
import org.json.JSONObject
import app.team.settings.AppPrefs
import app.AppContext

class MobileVerifyViewModel : ViewModel() {

    /**
     * The listener runs on viewModelScope's main dispatcher, and not at all if the scope is
     * cancelled before the response arrives, for example when the ViewModel is cleared.
     */
    fun deleteAccount(phone: String, verifyCode: String, onSuccessListener: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = deleteAccount(phone, verifyCode)
            when (result) {
                is Result2.Success -> {
                    onSuccessListener(true)
                }
                is Result2.Fail -> {
                    onSuccessListener(false)
                    // The listener is told of the failure before the toast is shown.
                    ToastUtils.show(AppContext.getContext(), result.exception.errorMessage)
                }
            }
        }
    }

    private suspend fun deleteAccount(phone: String, verifyCode: String): Result2<Void> {
        val url = OpenAccessUrls.getDeleteAccountUrl()
        val json = JsonObjectBuilder().build {
            // The phone is not sent as its own field; it only goes into CryptoUtils.encrypt
            // together with the code.
            putValue("verifyCode", CryptoUtils.encrypt(phone, verifyCode))
        }.toString()
        // The form stays empty because the whole payload travels as the JSON body.
        val form: Map<String, String> = emptyMap()
        return suspendCancellableCoroutine<Result2<Void>> {
            // method 1 is POST
            val request = StringRequest(Request.POST, url, responseListener<Void>(it))
            request.json = json
            request.form = form
            // No extra headers here, unlike codeToken, which sends an appkey and signature.
            request.header = null
            // The id is kept so that the cancellation handler below can cancel this exact request.
            val requestId = NetManager.getInstance().sendRequest(request)
            // Cancelling the awaiting coroutine also cancels the in-flight network request, so an
            // abandoned screen does not keep it running.
            it.invokeOnCancellation {
                Logger.debug("continuation OnCancellation... cancel request=${requestId}")
                NetManager.getInstance().cancelRequest(requestId)
            }
        }
    }

    fun reSendVerifyCode(phone: String, flag: String, serviceCode: String, onSuccessListener: (Boolean)-> Unit) {
        viewModelScope.launch {
            val result = reSendVerifyCodeSuspend(phone, flag, serviceCode)
            when (result) {
                is Result2.Success -> {
                    onSuccessListener(true)
                }
                is Result2.Fail -> {
                    onSuccessListener(false)
                    ToastUtils.show(AppContext.getContext(), result.exception.errorMessage)
                }
            }
        }
    }

    private suspend fun reSendVerifyCodeSuspend(phone: String, flag: String, serviceCode: String): Result2<Void> {
        val url = OpenAccessUrls.getSendByTokenUrl()
        val json = JsonObjectBuilder().build {
            putValue("phone", phone)
            putValue("flag", flag)
            // The user id is read at call time, not when the ViewModel is created.
            putValue("userId", Me.get().userId)
            putValue("serviceCode", serviceCode)
        }.toString()
        val form: Map<String, String> = emptyMap()
        return suspendCancellableCoroutine<Result2<Void>> {
            // method 1 is POST
            val request = StringRequest(Request.POST, url, responseListener<Void>(it))
            request.json = json
            request.form = form
            request.header = null
            val requestId = NetManager.getInstance().sendRequest(request)
            it.invokeOnCancellation {
                Logger.debug("continuation OnCancellation... cancel request=${requestId}")
                NetManager.getInstance().cancelRequest(requestId)
            }
        }
    }

    fun sendVerifyCode(phone : String, code: String, codeId: String, serviceCode: String,
                       onSuccessListener: (Boolean, String) -> Unit) {

        viewModelScope.launch {
            // Two calls run in sequence: the token from codeToken is needed to build the SMS
            // request, so a token failure stops the flow before any SMS is requested.
            val codeTokenResult = codeToken(phone)
            when (codeTokenResult) {
                is Result2.Success -> {
                    val data = codeTokenResult.data
                    val token = data.token
                    // The stored key and update time are overwritten only when the response
                    // carries a non-empty key; otherwise the earlier stored values stay and are
                    // used by the SMS request below.
                    if (!StringUtils.isEmpty(data.keyInfo?.key)) {
                        AppPrefs.setCodeKeyupdateKey(data.keyInfo?.key)
                        AppPrefs.setCodeKeyupdateTime(data.keyInfo?.keyUpdateTime)
                    }
                    // This resolves to the private five-String overload, with the token placed
                    // fourth, between codeId and serviceCode.
                    val sendSMSCodeResult = sendVerifyCode(phone, code, codeId, token, serviceCode)
                    when (sendSMSCodeResult) {
                        is Result2.Success -> {
                            val jsonObject = sendSMSCodeResult.data
                            // optString gives an empty string when the response has no flag, so a
                            // success can still pass "" to the listener.
                            val flag = jsonObject.optString("flag")
                            onSuccessListener(true, flag)
                        }
                        is Result2.Fail -> {
                            // For errorCode 500 the second listener argument carries the error
                            // message instead of a flag, so callers must check the boolean before
                            // reading the string.
                            if(sendSMSCodeResult.exception.errorCode == 500) {
                                // a 500 error hands its message to the listener instead of a toast
                                onSuccessListener(false, sendSMSCodeResult.exception.errorMessage)
                            }else {
                                onSuccessListener(false, "")
                                ToastUtils.show(AppContext.getContext(), sendSMSCodeResult.exception.errorMessage)
                            }

                        }
                    }
                }
                is Result2.Fail -> {
                    onSuccessListener(false, "")
                    ToastUtils.show(AppContext.getContext(), codeTokenResult.exception.errorMessage)
                }
            }
        }
    }

    private suspend fun sendVerifyCode(phone: String, code: String, codeId: String,
                                       token: String, serviceCode: String): Result2<JSONObject> {
        val url = OpenAccessUrls.getSendSmsCodeUrl()
        val json = JsonObjectBuilder().build {
            putValue("phone", phone)
            putValue("code", code)
            putValue("codeId", codeId)
            putValue("uuidKey", DesCipher.encrypt(DeviceIdManager.getInstance().deviceId))
            // The token is joined with the key stored in AppPrefs before encryption; if codeToken
            // just returned a new key, that new key is the one used here.
            putValue("token", DesCipher.encrypt(token + AppPrefs.getCodeKeyupdateKey()))
            putValue("serviceCode", serviceCode)
        }.toString()
        val form: Map<String, String> = emptyMap()
        // The result type Result2<JSONObject> is inferred from the function's return type.
        return suspendCancellableCoroutine {
            // method 1 is POST
            val request = StringRequest(Request.POST, url, responseListener<JSONObject>(it))
            request.json = json
            request.form = form
            request.header = null
            val requestId = NetManager.getInstance().sendRequest(request)
            it.invokeOnCancellation {
                Logger.debug("continuation OnCancellation... cancel request=${requestId}")
                NetManager.getInstance().cancelRequest(requestId)
            }
        }

    }

    private suspend fun codeToken(phone: String): Result2<CodeToken> {
        // LinkedHashMap keeps the headers in insertion order; they apply only to this request.
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["appkey"] = "eHVudG9uZw"
        val signature: String = EnvConfig.getSignature()
        headers["signature"] = signature
        val url = OpenAccessUrls.getCodeTokenUrl()
        val json = JsonObjectBuilder().build {
            putValue("phone", phone)
            putValue("uuidKey", DesCipher.encrypt(DeviceIdManager.getInstance().deviceId))
            // Sends back the update time stored from an earlier codeToken response, paired with
            // the key kept alongside it.
            putValue("keyUpdateTime", AppPrefs.getCodeKeyupdateTime())
        }.toString()
        val form: Map<String, String> = emptyMap()
        return suspendCancellableCoroutine<Result2<CodeToken>> {
            // method 1 is POST
            val request = StringRequest(Request.POST, url, responseListener<CodeToken>(it))
            request.json = json
            request.form = form
            request.header = headers
            val requestId = NetManager.getInstance().sendRequest(request)
            it.invokeOnCancellation {
                Logger.debug("continuation OnCancellation... cancel request=${requestId}")
                NetManager.getInstance().cancelRequest(requestId)
            }
        }
    }

    // Parses the response body as T and resumes the continuation with the result
    private inline fun <reified T : Any> responseListener(continuation: Continuation<Result2<T>>): Response.Listener<String> =
            object : Response.Listener<String>() {
                override fun onSuccess(response: String) {
                    try {
                        // Chooses parsing by the reified type: String is passed through raw,
                        // JSONObject is parsed with org.json, and any other type, Void or
                        // CodeToken here, goes through Gson with a TypeToken for T.
                        val data = when {
                            T::class.java == String::class.java -> response as T
                            T::class.java == JSONObject::class.java -> JSONObject(response) as T
                            else -> NetX.gson.fromJson<T>(response, object : TypeToken<T>() {}.type)
                        }
                        continuation.resume(Result2.Success(data))
                    } catch (e: Exception) {
                        // Any parsing exception, including a JSONException from the JSONObject
                        // branch, ends here, so callers always get a Fail rather than a thrown
                        // exception.
                        Logger.error("ParseException exception=${e.message}")
                        continuation.resume(Result2.Fail(ParseException(e)))
                    }
                }

                override fun onFail(exception: NetworkException) {
                    // Network failures pass through unchanged, so the errorCode checked in
                    // sendVerifyCode comes from this exception.
                    continuation.resume(Result2.Fail(exception))
                }
            }

}
