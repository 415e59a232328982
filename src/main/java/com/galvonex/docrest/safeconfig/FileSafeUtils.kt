/*
 * Keeps a stored file-download switch in step with the server and reports whether file detail
 * download is open. refreshFileSafeConfig sends a GetFileSafeConfigRequest at most once every four
 * hours unless forced. onConfigResponse writes the server's answer to the
 * "biz_safe_config_file_config_open" int in sharedEidPrefs and records the fetch time on every
 * response. isFileDetailOpen reads that int, and also checks a feature config when BuildFlags is
 * enabled.
 */
package com.galvonex.docrest.safeconfig

import android.annotation.SuppressLint
import android.text.TextUtils
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import flags.BuildFlags
import kotlin.jvm.JvmStatic
import logging.Logger
import app.team.settings.PrefsManager

object FileSafeUtils {

    @SuppressLint("CheckResult")
    @JvmStatic
    fun refreshFileSafeConfig(force: Boolean) {
        // Without force, a last fetch three hours ago gives 10,800,000 ms, which is below the
        // 14,400,000 ms threshold, so no request is sent.
        if (!force && !isConfigFetchDue()) {
            return
        }
        val request = GetFileSafeConfigRequest(null)
        NetManager.getInstance().rxRequest(request)
            .subscribe { onConfigResponse(it) }
    }

    private fun onConfigResponse(resp: Response<FileSafeInfo>) {
        //请求成功或失败都记录最后一次配置发送时间
        PrefsManager.sharedEidPrefs().putLong("biz_safe_config_fetch_time", System.currentTimeMillis())
        if (resp.isSuccess) {
            // A null result, or a key other than "isDownload", takes the else branch and stores 1.
            // This includes the FileSafeInfo with all-null fields that
            // GetFileSafeConfigRequest.parse builds for an empty body.
            if (resp.result != null && TextUtils.equals(resp.result.key, "isDownload")) {
                if (TextUtils.isEmpty(resp.result.value)) {
                    //请求结果为空，参数定义为1
                    PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 1)
                } else {
                    PrefsManager.sharedEidPrefs().putInt(
                        "biz_safe_config_file_config_open",
                        resp.result.value!!.toInt()
                    )
                }
            } else {
                //请求结果为空，参数定义为1
                PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 1)
            }
        } else {
            // A failed request leaves the stored switch unchanged and only logs. The fetch time
            // was still updated above, so the next unforced refresh waits four hours.
            val errorMsg = if (resp.error != null) resp.error.errorMessage else ""
            Logger.e("FileSafeUtils", "get file safe config failed, errMsg=$errorMsg")
        }
    }

    @JvmStatic
    fun isFileDetailOpen(): Boolean {
        // Any stored value other than 0 counts as open.
        return if (BuildFlags.isEnabled()) {
            //开关和灰度
            FeatureConfigsManager.getInstance()
                .getBoolean("fileDetailDownloadEnable",true) &&
                    PrefsManager.sharedEidPrefs()
                        .getInt("biz_safe_config_file_config_open") != 0
        } else {
            //开关关闭，灰度不控制
            PrefsManager.sharedEidPrefs()
                .getInt("biz_safe_config_file_config_open") != 0
        }
    }

    /**
     * 更新配置间隔超过4小时
     */
    private fun isConfigFetchDue(): Boolean =
        System.currentTimeMillis() - PrefsManager.sharedEidPrefs()
            .getLong("biz_safe_config_fetch_time") >= (4 * 60 * 60 * 1000L)
}
