package com.galvonex.portal.request

import androidext.toDefaultUrl
import app.filepicker.GsonHolder
import com.galvonex.domain.HeadCaseBean
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.google.gson.JsonObject

/**
 * The head case ("soul") of a workbench portal for the signed-in user: posts the client type
 * (SoulCtoBean) with the user's ERP ids and the portal id.
 */
class HeadCaseRequest(listener: Response.ResponseCallback<HeadCaseBean>) :
    Request<HeadCaseBean>(Request.POST, "/cloudportal/soul/getSoul".toDefaultUrl(), listener) {

    var networkSubType: String? = null
    private var erpId: String? = null
    private var erpRoleId: String? = null
    private var portalId: String? = null

    fun setErpId(erpId: String?) {
        this.erpId = erpId
    }

    fun setErpRoleId(erpRoleId: String?) {
        this.erpRoleId = erpRoleId
    }

    fun setPortalId(portalId: String?) {
        this.portalId = portalId
    }

    override fun getJsonParams(): String {
        val json = GsonHolder.getGson().toJsonTree(SoulCtoBean(networkSubType)) as JsonObject
        json.addProperty("erpId", erpId)
        json.addProperty("erpRoleId", erpRoleId)
        json.addProperty("portalId", portalId)
        return json.toString()
    }

    override fun parse(result: String?): HeadCaseBean? =
        GsonHolder.getGson().fromJson(result, HeadCaseBean::class.java)
}
