package com.galvonex.delegate

import org.json.JSONObject

interface IDirectPushCmdDelegate {
    /**
     * Returns true when this delegate handled the direct push command of the given type.
     */
    fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean
}
