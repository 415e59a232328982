/*
 * Requests the file safety config from the "docrest/config/get" URL. It adds appkey and signature
 * headers to the base headers, supplies {"key":"isDownload"} as its JSON, and parses the response
 * into FileSafeInfo with Gson. A null or empty body becomes FileSafeInfo(null, null, null) instead
 * of failing, and FileSafeUtils treats that as the default case.
 */
package com.galvonex.docrest.safeconfig

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import app.filepicker.GsonHolder
import org.json.JSONObject

/**
 * 安全配置 - 请求用户文件安全配置信息
 */
class GetFileSafeConfigRequest(listener: Response.ResponseCallback<FileSafeInfo>?) :
    PureJSONRequest<FileSafeInfo>(UrlUtils.buildUrl("docrest/config/get"), listener) {

    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders().apply {
            put("appkey", "eHVudG9uZw")
            put("signature", EnvConfig.getSignature())
        }
    }

    override fun parse(result: String?): FileSafeInfo {
        return if (!TextUtils.isEmpty(result)) {
            GsonHolder.getNoNullInstance().fromJson(result, FileSafeInfo::class.java)
        } else {
            FileSafeInfo(null, null, null)
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().put("key", "isDownload").toString()
    }
}
