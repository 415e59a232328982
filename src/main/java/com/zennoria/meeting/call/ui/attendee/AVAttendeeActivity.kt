/*
 * Attendee screen that gives its title, layout and view binding to BaseAttendeeActivity. In
 * setupViews it links a ViewPager of member pages to a tab layout. It then keeps the first two tab
 * titles in step with the view model's joined and uncommitted counts. Member action events are
 * handed back to the view model's handleMemberAction along with this activity.
 */
package com.zennoria.meeting.call.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import attendee.AttendeeActions
import com.zennoria.meeting.call.databinding.MeetingVsAvAttendeeBinding
import res.MeetingLayoutIds
import res.MeetingStringIds
import db.ResourceUtils

/**
 * 音视频会议参会人
 */
class AVAttendeeActivity : BaseAttendeeActivity<MeetingVsAvAttendeeBinding>() {

    override fun getTitleResId(): Int {
        return MeetingStringIds.meeting_attendee
    }

    override fun getLayoutResId(): Int = MeetingLayoutIds.meeting_vs_av_attendee

    override fun createBinding(inflated: View): MeetingVsAvAttendeeBinding {
        return MeetingVsAvAttendeeBinding.bind(inflated)
    }

    override fun setupViews() {
        super.setupViews()

        // The with block only returns the adapter itself, so this is the same as building it
        // directly.
        val adapter = with(MeetingMemberPagerAdapter(supportFragmentManager)) { this }
        getBinding().meetingVsAvAttendeeViewPager.adapter = adapter

        // Tabs are created from the pager adapter, so tab 0 and tab 1 exist only if it has at
        // least two pages. Otherwise getTabAt returns null and the ?. below skips the update. With
        // autoRefresh set to true, the tabs are rebuilt when the adapter's data changes.
        getBinding().meetingVsAvAttendeeTabLayout.setupWithViewPager(getBinding().meetingVsAvAttendeeViewPager, true)

        // Example: a joined count of 5 is formatted into meeting_attendee_joined and set as tab
        // 0's text, and each new emission replaces it.
        getViewModel().getJoinedCount().subscribe(this) { joinedCount: Int ->
            getBinding().meetingVsAvAttendeeTabLayout.getTabAt(0)?.text = ResourceUtils.getFormattedString(
                MeetingStringIds.meeting_attendee_joined, joinedCount
            )
        }

        getViewModel().getUncommittedCount().subscribe(this) { uncommittedCount: Int ->
            getBinding().meetingVsAvAttendeeTabLayout.getTabAt(1)
                ?.text = ResourceUtils.getFormattedString(
                MeetingStringIds.meeting_attendee_uncommitted,
                uncommittedCount
            )
        }

        getViewModel().getMemberActionEvent().subscribe(this) { memberModel: AttendeeActions.Member ->
            getViewModel().handleMemberAction(memberModel, this)
        }
    }

    companion object {
        /**
         * Starts the screen with a plain explicit Intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AVAttendeeActivity::class.java))
        }
    }
}
