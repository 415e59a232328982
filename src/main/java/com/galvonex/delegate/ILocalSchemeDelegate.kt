package com.galvonex.delegate

import android.app.Activity
import org.json.JSONObject

interface ILocalSchemeDelegate {
    /**
     * Returns true when this delegate handled the local scheme host; jsonObject may be absent.
     */
    fun parseLocalScheme(activity: Activity, host: String, jsonObject: JSONObject?): Boolean
}
