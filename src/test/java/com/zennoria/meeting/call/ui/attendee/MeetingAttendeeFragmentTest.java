package com.zennoria.meeting.call.ui.attendee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.yhej.yzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee page's action bar: shown to the host of a non-live meeting, and each tap asks whether the list
 * may be operated on.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendeeFragmentTest {

    public static class Page extends AbsAttendeeFragment {
        @Override
        protected boolean canOperate() {
            return true;
        }

        @Override
        protected MultiItemTypeAdapter<MeetingUserStatusModel> createUserAdapter() {
            return new MultiItemTypeAdapter<MeetingUserStatusModel>(requireContext(), new ArrayList<>()) {
                @Override
                protected int getItemLayoutId(int viewType) {
                    return R.layout.meeting_item_banned;
                }

                @Override
                protected void convert(com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder holder,
                                       MeetingUserStatusModel item, int position) {
                }
            };
        }

        @Override
        public void onLoadMore() {
        }
    }

    @After
    public void leave() {
        MeetingHelper.getInstance().setMeeting(null);
    }

    private Page show(boolean host) {
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.setUserId("me");
        meeting.setHost(host ? "me" : "boss", "Host");
        MeetingHelper.getInstance().setMeeting(meeting);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void hostTapsTheActionBarAndTheViewModelHearsIt() {
        Page page = show(true);
        View root = page.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.action_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.pending_request_id).getVisibility());
        // No attendees yet, so no load-more footer.
        assertEquals(View.GONE, root.findViewById(R.id.load_more_layout).getVisibility());
        List<Boolean> taps = new ArrayList<>();
        page.getAttendeeViewModel().getOperateEvent().observeForever(taps::add);

        root.findViewById(R.id.action_layout).performClick();
        assertEquals(1, taps.size());
        assertTrue(taps.get(0));
    }

    @Test
    public void othersGetThePendingViewAsTheirTapTarget() {
        Page page = show(false);
        View root = page.requireView();
        LinearLayout actionLayout = root.findViewById(R.id.action_layout);
        assertEquals(View.GONE, actionLayout.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.pending_request_id).getVisibility());
        List<Boolean> taps = new ArrayList<>();
        page.getAttendeeViewModel().getOperateEvent().observeForever(taps::add);

        root.findViewById(R.id.pending_request_id).performClick();
        assertEquals(1, taps.size());
    }
}
