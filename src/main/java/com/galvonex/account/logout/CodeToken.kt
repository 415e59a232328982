/*
 * Holds a token string plus optional key and key update time.
 */
package com.galvonex.account.logout

import androidx.annotation.Keep

@Keep
data class CodeToken(val keyInfo: KeyInfo?, val token: String) {

    @Keep
    inner class KeyInfo(val keyUpdateTime: String, val key: String)
}
