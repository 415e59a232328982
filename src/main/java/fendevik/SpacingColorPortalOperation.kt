/*
 * Handles a portal bridge request that sets the spacing colour. After the request is reported,
 * null params fail the response with a parse-error message. A present spacingColor key is read and
 * forwarded to onSpacingColor on the shared FendeVikListener.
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

class SpacingColorPortalOperation(activity: Activity, vararg args: Any?) :
    TypedOperation<FendeVikListener>(activity, *args) {

    override fun getCallbackType(): Class<FendeVikListener> {
        return FendeVikListener::class.java
    }

    override fun handle(
        req: BridgeRequest,
        resp: JsResponse,
        onFendeVik: FendeVikListener
    ) {
        // Reported before the null check, so requests with null params are reported too. This
        // operation reports with 2, while FendeVikOperation uses 1.
        PortalConsoleHelper.reportRequest(req.params, 2)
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
        // Without the key no callback is made and resp stays unchanged; unlike FendeVikOperation,
        // no success is reported to the console here.
        if (jo.has(KEY_SPACING_COLOR)) {
            val spacingColor =
                jo.optString(KEY_SPACING_COLOR, "#F6F7F8")
            onFendeVik.onSpacingColor(spacingColor)
        }
    }

    companion object {
        private const val KEY_SPACING_COLOR = "spacingColor"
    }
}
