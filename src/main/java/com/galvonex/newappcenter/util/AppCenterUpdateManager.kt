package com.galvonex.newappcenter.util

import db.BackgroundTasks
import event.AppChangedEvent

/**
 * Tells the app lists that the user's app center changed, so they load again.
 */
object AppCenterUpdateManager {

    fun refreshApps() {
        BackgroundTasks.post(AppChangedEvent(0))
    }
}
