/*
 * Asks the server whether a user is a space's main user by sending a JSON body holding userId, and
 * reads the reply as true only when it is exactly "Y".
 */
package com.galvonex.ecosystem.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class IsSpaceMainUserRequest(private val userId: String, listener: Response.ResponseCallback<Boolean>?)
    : PureJSONRequest<Boolean>(UrlUtils.buildUrl("/api/linkspace/spaceUser/isSpaceMainUser"), listener) {

    override fun getPureJSON(): String {
        val jsonParam = JSONObject()
        jsonParam.put("userId", userId)
        return jsonParam.toString()
    }

    override fun parse(result: String?): Boolean {
        // A null reply gives false.
        return result.equals("Y")
    }
}
