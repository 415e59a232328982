/*
 * Runs one process-wide SMS code countdown and persists its end time under "sms_code_time", so the
 * countdown outlives the activity. Calling start replaces any running timer and listener, and
 * clearCountDown resets everything.
 */
package com.galvonex.account.logout

import android.os.CountDownTimer
import app.team.settings.PrefsManager

/**
 * 验证码倒计时
 */
object SmsCodeTimer {
    private var timer: CountDownTimer? = null
    private var listener: TimerListener? = null
    private var endTime: Long = 0

    /**
     * 取消倒计时
     */
    fun cancelTimer() {
        timer?.cancel()
        listener = null
    }

    fun isCountingDown(): Boolean {
        // Uses the persisted end time, not the timer, so this stays true across restarts; 0 means
        // no countdown.
        endTime = PrefsManager.getInstance().getLong("sms_code_time")
        return System.currentTimeMillis() < endTime
    }

    /**
     * 清除倒计时,结束倒计时
     */
    fun clearCountDown() {
        PrefsManager.getInstance().putLong("sms_code_time", 0)
        cancelTimer()
        endTime = 0
    }

    /**
     * 开始倒计时
     */
    fun start(millisInFuture: Long, listener: TimerListener) {
        // Cancelling first keeps only one timer ticking at a time.
        timer?.cancel()
        this.listener = listener

        endTime = System.currentTimeMillis() + millisInFuture
        PrefsManager.getInstance().putLong("sms_code_time", endTime)

       (SmsCountDownTimer(millisInFuture)).also { timer = it }.start()
    }
     fun getListener(): TimerListener? {
        return listener
    }
    /**
     * 倒计时监听
     */
    interface TimerListener {
        fun onTick(seconds: Long)
        fun onFinish()
    }

}
