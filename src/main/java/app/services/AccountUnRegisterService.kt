/*
 * When an account unregisters, this releases the shared media EventBus singleton; the class is
 * registered as the AccountUnregisterListener service.
 */
package app.services

import android.content.Context

import app.callback.AccountUnregisterListener
import com.didi.drouter.annotation.Service

import media.EventBus

@Service(function = [AccountUnregisterListener::class])
class AccountUnRegisterService : AccountUnregisterListener {
    override fun parseAccountUnRegister(context: Context) {
        EventBus.getInstance().release()
    }
}
