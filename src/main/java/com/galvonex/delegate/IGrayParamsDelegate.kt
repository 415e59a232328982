/*
 * Declares one callback that hands an implementer a JSONObject to parse.
 */
package com.galvonex.delegate

import com.galvonex.android.service.base.IProguard
import org.json.JSONObject

interface IGrayParamsDelegate : IProguard {

    fun parseGrayParams(jsonObject: JSONObject)
}
