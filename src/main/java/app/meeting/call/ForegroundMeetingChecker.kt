/*
 * When the app returns to the foreground, asks the server for the call-room status after a
 * one-second delay, and hands an audio room that differs from roomId to CallMeetingPushImpl. The
 * singleton registers itself with the lifecycle tracker on first use. It skips the first
 * foreground event, logged-out sessions and active meetings. One Rx stream is built on the first
 * check and reused through its stored emitter; background events push false into it, which the
 * subscriber ignores.
 */
package app.meeting.call

import android.app.Activity
import android.text.TextUtils
import app.session.UserSession
import logging.Logger
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.utils.ActivityLifecycleTracker
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomStatusModel
import com.zennoria.meeting.call.unify.CallMeetingPushImpl
import res.MeetingStringIds
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import control.MeetingStateManager
import java.util.concurrent.TimeUnit

object ForegroundMeetingChecker : ActivityLifecycleTracker.ForegroundListener {
    private val TAG = ForegroundMeetingChecker::class.java.simpleName
    /**
     * Set in init, so the first foreground event after registration is skipped.
     */
    private var firstLaunch = false
    /**
     * Emitter of the stream built by checkAndRequest; once it is set, later checks emit into it
     * instead of building another stream.
     */
    private var observable: ObservableEmitter<Boolean>? = null
    /**
     * Stays true from building the stream until the main-thread create block captures the emitter,
     * so a second stream isn't built meanwhile.
     */
    private var checking = false

    init {
        ActivityLifecycleTracker.getInstance().addListener(this)
        firstLaunch = true
    }

    override fun onForeground(activity: Activity?) {
        Logger.e(TAG, "onApplicationForeBackground : ")
        //1.首次启动跳过
        if (firstLaunch) {
            Logger.e(TAG, "onApplicationForeBackground: isFirstTime")
            firstLaunch = false
            return
        }
        //未登录跳过
        if (!UserSession.hasValidToken()) {
            Logger.e(TAG, "onApplicationForeBackground: no login")
            return
        }
        if (MeetingStateManager.getInstance().isInMeeting) {
            Logger.e(TAG, "onApplicationForeBackground: meeting handler")
            return
        }
        Logger.e(TAG, "onApplicationForeBackground: app")
        checkAndRequest(true)
    }

    /**
     * With want true and an active call, emits true, which arrives one second later and triggers a
     * status request; every other case emits false, and before any stream exists that does
     * nothing.
     */
    fun checkAndRequest(want: Boolean) {
        Logger.e(TAG, "checkAndRequest : $want")
        if (want) {
            if (checking) {
                return
            }
            if (MeetingStateManager.getInstance().isCallActive) {
                // The elvis branch runs only when observable is null, because otherwise onNext
                // returns Unit.
                observable?.onNext(true)?: let {
                    Logger.e(TAG, "onForeground : Observable create")
                    checking = true
                    //延时一秒
                    Observable.create<Boolean> {
                        observable = it
                        it.onNext(true)
                        checking = false
                    }.subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .delay(1000, TimeUnit.MILLISECONDS)
                            .subscribe { it ->
                                if (it) {
                                    realAskCallRoomStatus()
                                }
                            }
                }
            } else {
                observable?.onNext(false)
            }
        } else {
            observable?.onNext(false)
        }
    }

    private fun realAskCallRoomStatus() {
        Logger.e(TAG, "realAskCallRoomStatus : ")
        MeetingApi.getCallRoomStatus(RoomStatusCallback())
    }

    override fun onBackground(activity: Activity?) {
        checkAndRequest(false)
    }

    class RoomStatusCallback : RequestCallback<RoomStatusModel>(true) {

        override fun onSuccess(roomStatusModel: RoomStatusModel) {
            super.onSuccess(roomStatusModel)
            // Offers the room only if it is an audio meeting whose id differs from roomId;
            // TextUtils.equals treats two nulls as equal.
            if (MeetingCtoModel.isAudioCommunication(roomStatusModel.meetingType)
                    && !TextUtils.equals(roomStatusModel.id, ForegroundMeetingChecker.roomId)) {
                CallMeetingPushImpl().checkAndPushRoomInfo(
                        roomStatusModel.id,
                        roomStatusModel.creatorUserId,
                        MeetingStringIds.meeting_title_phone,
                        roomStatusModel
                )
            }
        }
    }

    /**
     * Compared with server room ids in RoomStatusCallback; a null here matches only a null id.
     */
    var roomId: String? = null


}
