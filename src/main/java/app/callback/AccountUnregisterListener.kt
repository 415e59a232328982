/*
 * Callback contract run with a Context when an account unregisters.
 */
package app.callback

import android.content.Context

interface AccountUnregisterListener {
    fun parseAccountUnRegister(context: Context)
}
