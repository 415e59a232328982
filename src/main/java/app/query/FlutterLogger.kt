package app.query

import logging.Logger

/**
 * Log of the Flutter host side (engine bootstrap and bridge plugins), under one tag.
 */
object FlutterLogger {

    private const val TAG = "Flutter"

    @JvmStatic
    fun log(msg: String) {
        Logger.i(TAG, msg)
    }
}
