package `is`

import db.ResourceUtils
import logging.Logger
import org.json.JSONObject

/**
 * The portal console's report side: the portal bridge operations report each request and its
 * outcome here; the reports go to the log under one tag.
 */
object PortalConsoleHelper {

    private const val TAG = "PortalConsole"

    /** [type] names the operation: 1 portal config (fendeVik), 2 portal spacing colour. */
    @JvmStatic
    fun reportRequest(params: JSONObject?, type: Int) {
        Logger.i(TAG, "request $type: $params")
    }

    @JvmStatic
    fun reportSuccess(msgRes: Int) {
        Logger.i(TAG, ResourceUtils.getString(msgRes))
    }

    @JvmStatic
    fun reportError(msgRes: Int, detail: String) {
        Logger.e(TAG, ResourceUtils.getString(msgRes) + ": " + detail)
    }
}
