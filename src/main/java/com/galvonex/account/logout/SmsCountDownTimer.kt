/*
 * Ticks every second and forwards to SmsCodeTimer's current listener, e.g. 59500 ms → 59.
 */
package com.galvonex.account.logout

import android.os.CountDownTimer

class SmsCountDownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L){
    override fun onFinish() {
        // Notifies before clearCountDown nulls the listener.
        SmsCodeTimer.getListener()?.onFinish()
        SmsCodeTimer.clearCountDown()
    }

    override fun onTick(millisUntilFinished: Long) {
        SmsCodeTimer.getListener()?.onTick(millisUntilFinished / 1000)
    }
}
