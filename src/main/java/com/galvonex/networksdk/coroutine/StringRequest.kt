/*
 * A request whose answer stays a string, with extra headers, a JSON body and form fields set as
 * properties and read back through the getters.
 */
package com.galvonex.networksdk.coroutine

import android.text.TextUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class StringRequest(
    method: Int = Request.GET,
    url: String,
    listener: Response.ResponseCallback<String>
) : Request<String>(method, url, listener) {

    var header: Map<String, String>? = null
    var json: String? = null
    var form: Map<String, String> = mapOf()

    override fun getHeaders(): MutableMap<String, String>? {
        // The header entries are added after the base headers, so a key with the same name
        // replaces the base value.
        return super.getHeaders().apply {
            header?.let {
                putAll(it)
            }
        }
    }

    override fun handleRawResultData(): Boolean = false

    override fun parse(result: String): String {
        // An empty answer becomes "{}", so JSON parsing downstream sees an empty object.
        return if (TextUtils.isEmpty(result)) "{}" else result
    }

    override fun getParams(): Map<String, String> {
        return form
    }

    override fun getJsonParams(): String? {
        return json
    }
}
