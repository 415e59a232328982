/*
 * Handles a portal-configuration bridge request. It reports the request, fails the response with a
 * parse-error message when params are missing, and, when the showAppSetting key is present, passes
 * the app-setting flag, app id and URL parameter to the listener. The listener type comes from
 * getCallbackType and reaches handle as onFendeVik. A request without that key gets no callback
 * and leaves resp untouched.
 */
package fendevik

import android.app.Activity
import bridge.BridgeRequest
import pc.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation
import com.yhej.yzj.R
import fendevik.FendeVikOperation.FendeVikListener
import `is`.PortalConsoleHelper
import db.ResourceUtils
import logging.Logger

/**
 * 配置门户
 */
class FendeVikOperation(activity: Activity, vararg args: Any?) :
    TypedOperation<FendeVikListener>(activity, *args) {

    override fun getCallbackType(): Class<FendeVikListener> {
        return FendeVikListener::class.java
    }

    override fun handle(
        req: BridgeRequest,
        resp: JsResponse,
        onFendeVik: FendeVikListener
    ) {
        // The request is reported with 1 before the null check, so requests with null params are
        // reported as well.
        PortalConsoleHelper.reportRequest(req.params, 1)
        val jo = req.params
        if (jo == null) {
            resp.success = false
            PortalConsoleHelper.reportError(
                R.string.portal_console_config_portal_response_fail,
                "params null"
            )
            resp.setMessage(ResourceUtils.getString(R.string.analyse_params_error))
            return
        }
        // 是否展示应用设置
        if (jo.has(KEY_APP_SETTING)) {
            Logger.e(TAG, jo.toString())
            PortalConsoleHelper.reportSuccess(R.string.portal_console_config_portal_response_success)
            // The flag falls back to true when the value can't be read as a boolean; optString
            // without a fallback returns an empty string, not null, for a missing id or param.
            val showAppSetting = jo.optBoolean(KEY_APP_SETTING, true)
            val appSettingAppId = jo.optString(KEY_APP_ID)
            val appSettingUrlParam = jo.optString(KEY_URL_PARAM)
            onFendeVik.onAppSetting(showAppSetting, appSettingAppId, appSettingUrlParam)
        }
    }

    companion object {
        private const val TAG = "FendeVikOperation"

        /**
         * 应用设置开关
         */
        private const val KEY_APP_SETTING = "showAppSetting"

        /**
         * 应用ID
         */
        private const val KEY_APP_ID = "appSettingAppId"

        /**
         * 应用参数
         */
        private const val KEY_URL_PARAM = "appSettingUrlParam"
    }

    /**
     * Both portal operations share this listener; this class calls only onAppSetting.
     */
    interface FendeVikListener {
        /**
         * 应用设置
         * @param showAppSetting 是否显示应用设置
         * @param appId 应用ID
         * @param urlParam 参数
         */
        fun onAppSetting(
            showAppSetting: Boolean, appId: String?,
            urlParam: String?
        )

        /**
         * 门户色
         * @param spacingColor 颜色值
         */
        fun onSpacingColor(spacingColor: String)
    }
}
