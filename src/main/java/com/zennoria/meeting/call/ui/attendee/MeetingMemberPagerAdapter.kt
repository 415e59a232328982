package com.zennoria.meeting.call.ui.attendee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The two pages of the attendee screen: who joined (0) and who has not yet (1).
 */
class MeetingMemberPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 2

    override fun getItem(position: Int): Fragment = MemberListFragment.newInstance(position == 0)

    override fun getPageTitle(position: Int): CharSequence = ""
}
