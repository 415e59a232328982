package com.galvonex.delegate

interface IFullPushCmdDelegate {
    /**
     * Returns true when this delegate handled the full push command; the payload is JSON text.
     */
    fun parseFullPushCmd(type: String, jsonObjectStr: String): Boolean
}
