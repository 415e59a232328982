/*
 * Builds a POST request that fetches portal info for one portal id. The id is sent as the
 * parameter "id", and the response body is parsed with Gson into a PortalInfoModel.
 */
package com.galvonex.portal.request

import androidext.toDefaultUrl
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import app.filepicker.GsonHolder

/**
 * portalId 获取 portal 信息.
 */
class PortalInfoRequest(private val portalId: String, listener: Response.ResponseCallback<PortalInfoModel>) :
    Request<PortalInfoModel>(Request.POST, "/cloudportal/portalTokenRest/getPortalInfo".toDefaultUrl(), listener) {

    override fun parse(result: String?): PortalInfoModel =
        GsonHolder.getNoNullInstance().fromJson(result, PortalInfoModel::class.java)

    override fun getParams(): Map<String, String> = mapOf("id" to portalId)
}
