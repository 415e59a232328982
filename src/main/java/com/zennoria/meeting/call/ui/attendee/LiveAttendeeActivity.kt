package com.zennoria.meeting.call.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.call.databinding.MeetingVsAvAttendeeBinding
import res.MeetingLayoutIds
import res.MeetingStringIds

/**
 * Attendees of a live meeting, for its host: the joined and the uncommitted pages.
 */
class LiveAttendeeActivity : BaseAttendeeActivity<MeetingVsAvAttendeeBinding>() {

    override fun getTitleResId(): Int = MeetingStringIds.meeting_attendee

    override fun getLayoutResId(): Int = MeetingLayoutIds.meeting_vs_av_attendee

    override fun createBinding(inflated: View): MeetingVsAvAttendeeBinding = MeetingVsAvAttendeeBinding.bind(inflated)

    override fun setupViews() {
        super.setupViews()
        getBinding().meetingVsAvAttendeeViewPager.adapter = MeetingMemberPagerAdapter(supportFragmentManager)
        getBinding().meetingVsAvAttendeeTabLayout.setupWithViewPager(getBinding().meetingVsAvAttendeeViewPager, true)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveAttendeeActivity::class.java))
        }
    }
}
