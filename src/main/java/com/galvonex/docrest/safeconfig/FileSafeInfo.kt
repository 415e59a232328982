package com.galvonex.docrest.safeconfig

/**
 * One file-security setting: the requested key (e.g. "isDownload"), its value, and its description.
 */
data class FileSafeInfo(val key: String?, val value: String?, val desc: String?)
