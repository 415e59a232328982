/*
 * Passes each account logout, registered through @Service, on to CastManager.onLogout.
 */
package app.bridge

import android.content.Context

import com.didi.drouter.annotation.Service

import app.callback.AccountLogoutListener
import cast.CastManager

@Service(function = [AccountLogoutListener::class])
class LogoutHandler : AccountLogoutListener {
    override fun parseUserLogout(context: Context) {
        CastManager.getInstance().onLogout()
    }
}
