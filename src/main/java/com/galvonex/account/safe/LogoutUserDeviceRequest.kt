/*
 * Builds the request that posts one device id as JSON to the loginOutUserDevice endpoint. As with
 * the delete request, parse returns null, so only success or failure reaches the callback.
 */
package com.galvonex.account.safe

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class LogoutUserDeviceRequest(
    private val deviceId: String,
    listener: Response.ResponseCallback<Void?>
) : PureJSONRequest<Void?>(
    UrlUtils.getUrl("/gateway/openorg/AccountSecurity/loginOutUserDevice"),
    listener
) {
    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("deviceId", deviceId)
        }.toString()
    }

    override fun parse(result: String): Void? {
        return null
    }

}
