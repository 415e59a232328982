package app.chat.view

import java.util.concurrent.ConcurrentHashMap

/**
 * Per-process cache of the chat screen: for each sender whose profile is older than a message
 * shows, the time the profile must be refreshed to.
 */
class ChatViewCache private constructor() {

    private val updateTimes = ConcurrentHashMap<String, String>()

    /**
     * Keeps time for userId; a later call for the same user replaces it. A null id is ignored.
     */
    fun updateTime(userId: String?, time: String) {
        if (userId == null) return
        updateTimes[userId] = time
    }

    companion object {
        @JvmStatic
        val instance: ChatViewCache by lazy { ChatViewCache() }
    }
}
