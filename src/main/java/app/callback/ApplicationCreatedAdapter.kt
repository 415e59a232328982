/*
 * Adapts ApplicationCreatedListener so subclasses handle only the main-process call. Calls with
 * isMainProcess false are silently dropped.
 */
package app.callback

import android.app.Application

abstract class ApplicationCreatedAdapter : ApplicationCreatedListener {

    abstract fun onApplicationCreated(application: Application)

    override fun parseApplicationCreated(application: Application, isMainProcess: Boolean) {
        if (isMainProcess) {
            onApplicationCreated(application)
        }
    }
}
