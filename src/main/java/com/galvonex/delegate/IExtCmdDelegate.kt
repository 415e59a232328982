package com.galvonex.delegate

import org.json.JSONObject

interface IExtCmdDelegate {
    /**
     * Returns true when this delegate claims the extension command cmd.
     */
    fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean
}
