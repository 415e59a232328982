/*
 * Notified at application creation with a flag marking the main process.
 */
package app.callback

import android.app.Application

interface ApplicationCreatedListener {
    fun parseApplicationCreated(application: Application, isMainProcess: Boolean)
}
