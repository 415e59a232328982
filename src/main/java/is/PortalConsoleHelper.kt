package `is`

import app.team.settings.PrefsManager
import db.ResourceUtils
import logging.Logger
import org.json.JSONObject

/**
 * The portal console: the portal code reports its requests, commands and events here. Every
 * record goes to the log under one tag; while the console is enabled it also goes to the
 * console view ([sink], set by ConsoleViewModel.attach).
 */
object PortalConsoleHelper {

    private const val TAG = "PortalConsole"

    /** Where enabled records are shown; null while no console is attached. */
    @JvmStatic
    var sink: ((String) -> Unit)? = null

    /** [type] names the operation: 1 portal config (fendeVik), 2 portal spacing colour. */
    @JvmStatic
    fun reportRequest(params: JSONObject?, type: Int) {
        record("request $type: $params")
    }

    @JvmStatic
    fun reportSuccess(msgRes: Int) {
        record(ResourceUtils.getString(msgRes))
    }

    @JvmStatic
    fun reportError(msgRes: Int, detail: String) {
        Logger.e(TAG, ResourceUtils.getString(msgRes) + ": " + detail)
        show(ResourceUtils.getString(msgRes) + ": " + detail)
    }

    fun log(msgRes: Int, arg: String? = null) {
        record(if (arg == null) ResourceUtils.getString(msgRes) else ResourceUtils.getString(msgRes) + ": " + arg)
    }

    fun logWithArg(msgRes: Int, arg: String) = log(msgRes, arg)

    fun logEvent(msgRes: Int) = log(msgRes)

    fun logEventWithArg(msgRes: Int, arg: String) = log(msgRes, arg)

    /** Push commands (cloudwork). */
    fun logConsole(msgRes: Int, arg: String) = log(msgRes, arg)

    /** Portal configuration (fendeVik). */
    fun logFendeVik(msgRes: Int, arg: String) = log(msgRes, arg)

    /** Portal switching. */
    fun logSwitchPortal(msgRes: Int, arg: String) = log(msgRes, arg)

    fun isPortalEnabled(): Boolean = PrefsManager.sharedPersonPrefs().getBoolean("portal_console_enabled")

    fun setPortalEnabled(enabled: Boolean) {
        PrefsManager.sharedPersonPrefs().putBoolean("portal_console_enabled", enabled)
    }

    /** Whether the console password was accepted once. */
    fun isPortalPwDone(): Boolean = PrefsManager.sharedPersonPrefs().getBoolean("portal_console_pw_done")

    fun markPwDone() {
        PrefsManager.sharedPersonPrefs().putBoolean("portal_console_pw_done", true)
    }

    private fun record(text: String) {
        Logger.i(TAG, text)
        show(text)
    }

    private fun show(text: String) {
        if (isPortalEnabled()) {
            sink?.invoke(text)
        }
    }
}
