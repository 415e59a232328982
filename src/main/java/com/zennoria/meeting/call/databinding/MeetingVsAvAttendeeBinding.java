package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of meeting_vs_av_attendee: the tabs over the attendee pages.
 */
public final class MeetingVsAvAttendeeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout meetingVsAvAttendeeTabLayout;
    @NonNull
    public final ViewPager meetingVsAvAttendeeViewPager;

    private MeetingVsAvAttendeeBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
                                       @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.meetingVsAvAttendeeTabLayout = tabLayout;
        this.meetingVsAvAttendeeViewPager = viewPager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingVsAvAttendeeBinding bind(@NonNull View rootView) {
        TabLayout tabLayout = rootView.findViewById(com.yhej.yzj.R.id.meeting_vs_av_attendee_tab_layout);
        ViewPager viewPager = rootView.findViewById(com.yhej.yzj.R.id.meeting_vs_av_attendee_view_pager);
        if (tabLayout == null || viewPager == null) {
            throw new NullPointerException("Missing required view in meeting_vs_av_attendee");
        }
        return new MeetingVsAvAttendeeBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
}
