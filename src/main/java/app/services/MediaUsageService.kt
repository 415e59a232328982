/*
 * Media counts as in use whenever the shared media EventBus singleton is not idle.
 */
package app.services

import app.callback.MediaStatus
import com.didi.drouter.annotation.Service

import media.EventBus

@Service(function = [MediaStatus::class])
class MediaUsageService : MediaStatus {
    override fun isUsingMedia(): Boolean {
        return !EventBus.getInstance().isIdle()
    }
}
