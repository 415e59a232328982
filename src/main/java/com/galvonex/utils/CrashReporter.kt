/*
 * Configures Firebase Crashlytics with collection switched on, a channel key, a device id key and
 * the user id. The device id is set only when it is non-null, and the user id only when it is
 * non-empty.
 */
package com.galvonex.utils

import android.content.Context
import android.text.TextUtils
import buildconfig.BuildFlags
import channel.ChannelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornemex.eas.eclite.model.Me

object CrashReporter {
    fun initCrashlytics(context: Context) {
        if (BuildFlags.isDebug() || !TextUtils.isEmpty("yhej")) return
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        if (UserSession.getInstance().deviceId != null) {
            FirebaseCrashlytics.getInstance()
                    .setCustomKey("deviceId", UserSession.getInstance().deviceId)
        }
        FirebaseCrashlytics.getInstance().setCustomKey("channel", ChannelProvider.getChannel())
        if (!TextUtils.isEmpty(Me.get().id)) {
            FirebaseCrashlytics.getInstance().setUserId(Me.get().id)
        }
    }
}
