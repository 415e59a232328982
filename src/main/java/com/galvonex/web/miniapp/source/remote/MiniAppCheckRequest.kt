/*
 * Builds the JSON POST body for the mini-app check endpoint and parses the reply into
 * MiniAppRemoteData with Gson. Both constructors resolve the same URL and trim the app version
 * name once. The body is produced from the current field values when getPureJSON is called, so
 * appId and pid must be set before the request is sent.
 */
package com.galvonex.web.miniapp.source.remote

import com.google.gson.Gson
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.web.miniapp.data.MiniAppRemoteData
import db.ResourceUtils
import org.json.JSONObject

class MiniAppCheckRequest : PureJSONRequest<MiniAppRemoteData> {

    /**
     * Derived in the constructors, e.g. "1.2.3-beta" becomes "1.2.3"; a name without '-' is kept
     * whole.
     */
    private var clientVersion: String? = null

    var appId: String? = null
    var pid: String? = null
    private var type: String? = null

    constructor() : super(UrlUtils.buildUrl("pkds/mapp/check"), null) {
        val version = ResourceUtils.NetworkUtil.getVersionName()
        // keep only the part before the first '-'
        clientVersion = version.split("-")[0]
    }

    constructor(listener: Response.ResponseCallback<MiniAppRemoteData>?) : super(
        UrlUtils.buildUrl("pkds/mapp/check"),
        listener
    ) {
        val version = ResourceUtils.NetworkUtil.getVersionName()
        // keep only the part before the first '-'
        clientVersion = version.split("-")[0]
    }

    /**
     * org.json's putOpt skips null values, so an unset appId, pid or type is left out of the body
     * rather than sent as null.
     */
    override fun getPureJSON(): String {
        val data = JSONObject()
        data.putOpt("appId", appId)
        data.putOpt("pid", pid)
        data.putOpt("type", type)
        data.putOpt("clientId", EnvConfig.getClientId())
        data.putOpt("clientVersion", clientVersion)
        data.putOpt("platform", "android")
        return data.toString()

    }

    /**
     * A fresh Gson instance is used per parse; malformed JSON surfaces as a Gson exception from
     * this call.
     */
    override fun parse(result: String): MiniAppRemoteData {
        return Gson().fromJson(result, MiniAppRemoteData::class.java)
    }

}
