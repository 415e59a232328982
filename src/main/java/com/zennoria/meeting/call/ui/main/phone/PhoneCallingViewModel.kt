/*
 * Drives the incoming-call screen: accept, reject, hang up, cancel and remote signals. Accepting
 * joins through MeetingJoiner. When the join callback runs, it stops the ring, marks the call
 * accepted and publishes the meeting model. A remote "destroy" signal stops the ring, shows a
 * toast and starts a 1.5 s timer that finishes the screen and releases MeetingHelper. From then on
 * every user action is ignored. The flags accepting, accepted and handOffTimer mark, in that
 * order, how far the call has progressed.
 */
package com.zennoria.meeting.call.ui.main.phone

import android.app.Application
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import logging.Logger
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.call.IMeetingCalling
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.galvonex.meeting.common.join.IJoinMeeting
import com.galvonex.vm.AndroidLifecycleViewModel
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.unify.MeetingJoiner

import db.ResourceUtils
import ex.MeetingStringIds

import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class PhoneCallingViewModel(application: Application) :
    MeetingCallingViewModel(application) {

    companion object {
        private val TAG = PhoneCallingViewModel::class.java.simpleName

        fun obtain(activity: FragmentActivity): PhoneCallingViewModel {
            return AndroidLifecycleViewModel.of(activity, PhoneCallingViewModel::class.java)
        }
    }

    /**
     * Set when the hand-off countdown starts and never reset, so a non-null value marks the call
     * as ending.
     */
    private var handOffTimer: Disposable? = null

    /**
     * Set when accept begins, before the join completes; handleSignal uses it to consume the
     * "join" signal.
     */
    private var accepting = false

    /**
     * Set only inside the join callback, after ringing stops.
     */
    private var accepted = false

    val meetingModelLiveData = ThreadMutableLiveData<MeetingCtoModel>()

    val handOffEndLiveData = ThreadMutableLiveData<Boolean>()

    private fun startHandOffTimer() {
        // Emits on the main thread, where the finish LiveData value is set directly before
        // MeetingHelper is released.
        handOffTimer = Observable.timer(
            1500,
            TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
        ).subscribe({
            getFinishLiveData().value = true
            MeetingHelper.getInstance().release()
        })
    }

    override fun hangUpCall() {
        // Ignored once the hand-off has started or the join has completed. Between accept and the
        // join callback, hang-up still reaches super.
        if (handOffTimer != null || accepted) {
            return
        }
        super.hangUpCall()
    }

    override fun rejectCall() {
        if (handOffTimer != null || accepted) {
            return
        }
        super.rejectCall()
    }

    override fun acceptCall(activity: FragmentActivity?) {
        if (handOffTimer != null) {
            return
        }
        isInputLocked = true
        accepting = true
        // The callback receives the joined meeting's model and publishes it for the screen.
        MeetingJoiner { cto ->
            Logger.e(TAG, "accept : ")
            stopRing()
            accepted = true
            meetingModelLiveData.value = cto
        }.join(activity, getCallInfo().yzjRoomId, IJoinMeeting.FromType.CALLING, getCallInfo().name)
    }

    override fun handleSignal(from: String?): Boolean {
        // "join" is consumed only while accepting and otherwise falls through to super. "reject"
        // is always consumed here.
        if (TextUtils.equals(from, "join") && accepting) {
            return true
        } else if (TextUtils.equals(from, "reject")) {
            return true
        } else if (TextUtils.equals(from, "destroy")) {
            stopRing()
            getToastLiveData().value = ResourceUtils.getString(MeetingStringIds.meeting_phone_toast_hand_off_end_by_other)
            // 延迟1.5秒后关闭
            startHandOffTimer()
            return true
        }
        return super.handleSignal(from)
    }

    /**
     * The call this screen answers (its caller's details).
     */
    fun accepted(): IMeetingCalling? = getCallInfo()

    override fun cancelCall(activity: FragmentActivity?) {
        // Only the hand-off blocks cancel; an accepted call can still be cancelled.
        if (handOffTimer != null) {
            return
        }
        super.cancelCall(activity)
    }

    override fun onCleared() {
        // Disposing stops a pending timer from finishing the screen and releasing MeetingHelper
        // after the view model is cleared.
        handOffTimer?.dispose()
        super.onCleared()
    }
}
