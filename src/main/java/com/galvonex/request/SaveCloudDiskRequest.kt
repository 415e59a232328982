/*
 * Sends a file id and save type as a JSON body to the save-cloud-disk endpoint on the given host,
 * and turns the reply into a FileCloudDiskResp. Call setParams before the request body is built,
 * because getPureJSON reads the two fields that setParams stores.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.response.FileCloudDiskResp
import app.filepicker.GsonHolder
import org.json.JSONObject

class SaveCloudDiskRequest(listener: Response.ResponseCallback<FileCloudDiskResp>?, mixedHost: String?)
    : PureJSONRequest<FileCloudDiskResp>(UrlUtils.buildUrl("/docrest/doc/user/saveCloudDisk", mixedHost), listener) {

    private var mFileId: String? = null
    private var mSaveType: String? = null

    /**
     * Writes into the map that super returns, so the base headers are kept and the fixed appkey
     * and the EnvConfig signature are added on top.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "eHVudG9uZw"
        headers["signature"] = EnvConfig.getSignature()
        return headers;
    }

    /**
     * A null argument leaves its key out of the body, because JSONObject.put with a null value
     * removes that key.
     */
    fun setParams(mFileId: String?, mSaveType: String?) {
        this.mFileId = mFileId;
        this.mSaveType = mSaveType;

    }

    /**
     * A null or empty body gives a null result instead of going to Gson.
     */
    override fun parse(jsonString: String?): FileCloudDiskResp? {
        var resp: FileCloudDiskResp? = null
        if (!TextUtils.isEmpty(jsonString)) {
            resp = GsonHolder.getGson().fromJson(jsonString, FileCloudDiskResp::class.java);
        }
        return resp
    }

    override fun getPureJSON(): String {
        return JSONObject()
                .put("fileId", mFileId)
                .put("saveType", mSaveType)
                .toString();
    }
}
