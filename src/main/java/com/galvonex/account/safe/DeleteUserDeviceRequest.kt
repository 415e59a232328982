/*
 * Builds the request that posts one device id as JSON to the deleteUserDevice endpoint. The reply
 * body is ignored and parse returns null, so the caller learns only success or failure through the
 * callback.
 */
package com.galvonex.account.safe

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class DeleteUserDeviceRequest(
    private val deviceId: String,
    listener: Response.ResponseCallback<Void?>
) : PureJSONRequest<Void?>(
    UrlUtils.getUrl("/gateway/openorg/AccountSecurity/deleteUserDevice"),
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
