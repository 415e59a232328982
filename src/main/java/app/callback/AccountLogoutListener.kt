/*
 * Callback contract run with a Context when a user logs out.
 */
package app.callback

import android.content.Context

interface AccountLogoutListener {
    fun parseUserLogout(context: Context)
}
