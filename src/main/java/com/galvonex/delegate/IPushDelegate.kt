package com.galvonex.delegate

import com.melvenix.android.domain.PushMessage

interface IPushDelegate {
    /**
     * Returns true when this delegate acted on the opened push message.
     */
    fun actionPush(pushMessage: PushMessage): Boolean

    /**
     * Returns true when this delegate took the received push message.
     */
    fun parsePush(pushMessage: PushMessage): Boolean
}
