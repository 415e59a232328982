/*
 * Passes each home-resumed event, registered through @Service, on to CastManager.onHomeResumed.
 */
package app.bridge

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Service

import app.callback.HomeResumedListener
import cast.CastManager

@Service(function = [HomeResumedListener::class])
class HomeResumeHandler : HomeResumedListener {
    override fun parseHomeResumed(fragmentActivity: FragmentActivity) {
        CastManager.getInstance().onHomeResumed()
    }
}
