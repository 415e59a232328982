/*
 * Reports casting as enabled unless the "cast" feature config is disabled, and reports it as in
 * use whenever CastManager is casting.
 */
package app.bridge

import com.didi.drouter.annotation.Service
import com.galvonex.config.FeatureConfigsDisableHelper

import app.callback.CastStatus
import cast.CastManager

@Service(function = [CastStatus::class])
class CastStatusHandler : CastStatus {
    override fun isEnableCast(): Boolean {
        return !FeatureConfigsDisableHelper.isDisabled("cast")
    }

    override fun isUsingCast(): Boolean {
        return CastManager.getInstance().isCasting()
    }

}
