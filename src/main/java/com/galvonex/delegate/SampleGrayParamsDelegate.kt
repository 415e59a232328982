/*
 * Base class for gray-parameter handlers. parseGrayParams stores the JSONObject and then calls
 * onParamsCallback. There, subclasses read values with optInt or optString, or copy an int into
 * sharedEidPrefs under the same key. These readers throw if they run before parseGrayParams has
 * been called.
 */
package com.galvonex.delegate

import org.json.JSONObject
import app.team.settings.PrefsManager

abstract class SampleGrayParamsDelegate : IGrayParamsDelegate {
    private lateinit var jsonObject: JSONObject

    override fun parseGrayParams(jsonObject: JSONObject) {
        this.jsonObject = jsonObject
        onParamsCallback()
    }

    abstract fun onParamsCallback()

    fun optInt(key: String, defaultValue: Int = 0): Int {
        return jsonObject.optInt(key, defaultValue)
    }

    fun optString(key: String, defaultValue: String = ""): String {
        return jsonObject.optString(key, defaultValue)
    }

    /**
     * 保存<Int,String>类型的灰度参数
     */
    fun saveIntCompanyPrefs(key: String, defaultValue: Int = 0) {
        PrefsManager
                .sharedEidPrefs()
                .putInt(key, optInt(key, defaultValue))
    }
}
