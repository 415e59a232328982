package com.zennoria.meeting.call.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.meeting.call.MeetingExitHelper
import com.didi.drouter.annotation.Router
import com.galvonex.meeting.common.request.RequestCallback
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.JoinCtoModel
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoCallback
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.ui.main.live.LivePortraitControlFragment
import com.zennoria.meeting.call.ui.main.live.LivePortraitEstablishFragment
import com.zennoria.meeting.call.ui.main.live.LivePortraitSurfaceFragment
import com.zennoria.meeting.call.ui.main.phone.PhoneNormalFragment
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity
import engine.MeetingEngine

/**
 * The meeting screen: joins the room of the roomId extra (a cloudhub://meeting link, an answered call), or
 * without one opens a new live meeting that the user hosts, and shows the meeting's fragments over
 * MeetingViewModel. A room the server refuses closes the screen with its message.
 */
@Router(path = "/meeting/page/scheme")
class MeetingActivity : MelveNixFragmentActivity() {

    companion object {
        /** The room to join. */
        const val EXTRA_ROOM_ID = "roomId"
    }

    private val model by lazy { MeetingViewModel.obtain(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.meetingLiveData.quitActionData.observe(this) { onQuitAction(it) }
        model.data.meetingState.observeValue(this) { if (it) showLive() }
        val roomId = intent.getStringExtra(EXTRA_ROOM_ID)
        if (roomId.isNullOrEmpty()) {
            // the title is asked for before the live starts
            MeetingApi.preEstablish(MeetingCtoModel.TYPE_LIVE, null, false, null,
                RoomCallback { show(LivePortraitEstablishFragment.createInstance()) })
        } else {
            MeetingApi.preJoin(roomId, RoomCallback { join(it) })
        }
    }

    private fun join(meeting: MeetingCtoModel) {
        MeetingApi.joinMeeting(meeting.roomId, false, object : RequestCallback<JoinCtoModel>() {
            override fun onSuccess(result: JoinCtoModel) {
                if (meeting.isPhoneMeeting) {
                    // the callee joins a call that is already running
                    MeetingHelper.getInstance().markConnected()
                    show(PhoneNormalFragment.create())
                } else {
                    showLive()
                }
            }

            override fun onFail() = finish()
        })
    }

    /** The host's video under the live controls. */
    private fun showLive() {
        val hostId = MeetingHelper.getInstance().meeting?.hostId ?: return
        model.meetingLiveData.mainScreenLiveData.value = MeetingViewModel.MainScreen(hostId, hostId, 0)
        model.data.audioState.value = 0
        show(LivePortraitSurfaceFragment.createInstance(), LivePortraitControlFragment.create())
    }

    private fun show(vararg pages: Fragment) {
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, pages[0])
        pages.drop(1).forEach { transaction.add(android.R.id.content, it) }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 6 leaves, 7 ends the meeting (a host or creator ends it for all), 8 is a host leaving: he hands the host
     * role on first, and TransferHostActivity quits.
     */
    private fun onQuitAction(action: Int) {
        if (action == 8) {
            TransferHostActivity.start(this, true)
            return
        }
        MeetingHelper.getInstance().meeting?.let {
            MeetingExitHelper().apply { setMeeting(it, MeetingEngine()) }.handleExit(false, action != 7, true, null)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // the host has left through TransferHostActivity
        if (MeetingHelper.getInstance().isQuitting) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            MeetingHelper.getInstance().release()
        }
    }

    /** Makes the room the server answers the current meeting, then goes on; a refusal closes the screen. */
    private inner class RoomCallback(private val then: (MeetingCtoModel) -> Unit) : MeetingCtoCallback() {
        override fun onSuccess(result: MeetingCtoModel) {
            MeetingHelper.getInstance().setMeeting(result)
            then(result)
        }

        override fun onFail() = finish()
    }
}
