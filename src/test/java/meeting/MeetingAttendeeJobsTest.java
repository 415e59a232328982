package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.yhej.yzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.JoinCtoModel;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;
import com.zennoria.meeting.call.ui.attendee.AVAttendeeActivity;
import com.zennoria.meeting.call.request.MeetingUserStatusListModel;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.Robolectric;
import server.StandInServer;
import testing.OpenEndpoint;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.google.gson.Gson;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.meeting.call.PageCursor;
import meeting.attendee.AttendeeDiffPresenter;
import meeting.attendee.AttendeePageData;
import meeting.attendee.BaseAttendeeLoader;

/**
 * Attendee lists of a meeting: paging of the loader and the delta refresh of the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendeeJobsTest {

    private static MeetingUserStatusModel user(String id, long lastJoinTime) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"userId\":\"" + id + "\",\"lastJoinTime\":" + lastJoinTime + "}",
                MeetingUserStatusModel.class);
    }

    private static class PageLoader extends BaseAttendeeLoader {
        PageLoader() {
            super(new MeetingCtoModel(), 2, "AttendeeLoaderTest");
        }

        void page(List<MeetingUserStatusModel> list) {
            handlePage(list);
        }
    }

    @Test
    public void fullPageMovesTheCursorAndShortPageEndsPaging() {
        PageLoader loader = new PageLoader();
        loader.page(Arrays.asList(user("a", 1), user("b", 2)));
        assertTrue(loader.getHasMore());
        PageCursor cursor = loader.getCursor();
        assertEquals("{\"lastId\":\"b\",\"lastTime\":2}", new Gson().toJson(cursor));

        loader.page(Collections.singletonList(user("c", 3)));
        assertFalse(loader.getHasMore());
        assertSame(cursor, loader.getCursor());
    }

    @Test
    public void eachPageIsDiffedAgainstTheAttendeesBefore() throws Exception {
        AttendeeDiffPresenter presenter = new AttendeeDiffPresenter() {
            @NotNull
            @Override
            public DiffUtil.Callback createDiffCallback(@NotNull List<? extends MeetingUserStatusModel> oldModels,
                                                        @NotNull List<? extends MeetingUserStatusModel> newModels) {
                return new DiffUtil.Callback() {
                    @Override public int getOldListSize() { return oldModels.size(); }
                    @Override public int getNewListSize() { return newModels.size(); }
                    @Override public boolean areItemsTheSame(int o, int n) {
                        return oldModels.get(o).getId().equals(newModels.get(n).getId());
                    }
                    @Override public boolean areContentsTheSame(int o, int n) { return true; }
                };
            }
        };
        List<AttendeeDiffPresenter.Entity> results = new ArrayList<>();
        presenter.setResultConsumer(results::add);

        presenter.updateAttendees(new AttendeePageData(Arrays.asList(user("a", 1), user("b", 2)), true));
        for (int i = 0; i < 300 && results.size() < 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.updateAttendees(new AttendeePageData(Arrays.asList(user("b", 2), user("c", 3)), false));
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("insert 0+2"), ops(results.get(0).getDiffResult()));
        assertTrue(results.get(0).getHadMore());
        // a left and c came: no full reload, just the two row changes.
        assertEquals(Arrays.asList("insert 2+1", "remove 0+1"), ops(results.get(1).getDiffResult()));
        assertFalse(results.get(1).getHadMore());
        assertEquals(2, results.get(1).getMeetingUserStatusModels().size());
        presenter.disposeAll();
    }

    private static List<String> ops(DiffUtil.DiffResult result) {
        List<String> ops = new ArrayList<>();
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int fromPosition, int toPosition) { ops.add("move"); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change"); }
        });
        return ops;
    }

    private static void join(String account, String password, boolean speaker) throws Exception {
        OpenEndpoint.signIn(account, password);
        final boolean[] joined = new boolean[1];
        MeetingApi.joinMeeting("room-7", speaker, new RequestCallback<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel result) {
                joined[0] = true;
            }
        });
        OpenEndpoint.await(() -> joined[0]);
    }

    @Test
    public void hostHandsOverToAnAttendeeListedSpeakersFirst() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            join("13800000001", "north-2024", false);
            join("zhou.min@northwind.example", "east-2024", true);
            join("13800000002", "south-2024", false);
            MeetingCtoModel meeting = new Gson().fromJson("{roomId:'room-7',title:'Weekly',userId:'u-1002',hostId:'u-1002'}",
                    MeetingCtoModel.class);
            MeetingHelper.getInstance().setMeeting(meeting);

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TransferHostActivity.Launcher.start(host, false);
            Intent intent = shadowOf(host).getNextStartedActivity();
            TransferHostActivity activity = Robolectric.buildActivity(TransferHostActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // the speaker comes first, the current user is not offered
            assertEquals("Zhou Min", ((TextView) list.getChildAt(0).findViewById(R.id.meeting_item_transfer_name)).getText().toString());

            list.getChildAt(1).performClick();
            activity.getRightButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MeetingDialogFragment dialog = (MeetingDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(MeetingDialogFragment.TAG);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OpenEndpoint.await(() -> MeetingHelper.getInstance().isHost("u-1001"));
        } finally {
            OpenEndpoint.signOut();
            MeetingHelper.getInstance().release();
            server.stop();
        }
    }

    private static List<MeetingUserStatusModel> muted() throws Exception {
        final List<MeetingUserStatusModel> answer = new ArrayList<>();
        final boolean[] done = new boolean[1];
        MeetingApi.INSTANCE.getMuteUsers("room-7", new RequestCallback<MeetingUserStatusListModel>() {
            @Override
            protected void onSuccess(MeetingUserStatusListModel result) {
                answer.addAll(result.getList());
                done[0] = true;
            }
        });
        OpenEndpoint.await(() -> done[0]);
        return answer;
    }

    @Test
    public void attendeeTabsCountJoinedAndInvitedAndHostMutesFromTheList() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            join("13800000001", "north-2024", false);
            join("13800000002", "south-2024", false);
            final boolean[] invited = new boolean[1];
            MeetingApi.INSTANCE.inviteUsers("room-7", Arrays.asList("u-1001", "u-1003"), new RequestCallback<String>() {
                @Override
                protected void onSuccess(String result) {
                    invited[0] = true;
                }
            });
            OpenEndpoint.await(() -> invited[0]);
            MeetingHelper.getInstance().setMeeting(new Gson().fromJson(
                    "{roomId:'room-7',title:'Weekly',userId:'u-1002',hostId:'u-1002'}", MeetingCtoModel.class));

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AVAttendeeActivity.Companion.start(host);
            AVAttendeeActivity activity = Robolectric.buildActivity(AVAttendeeActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            TabLayout tabs = activity.findViewById(R.id.meeting_vs_av_attendee_tab_layout);
            OpenEndpoint.await(() -> "Joined (2)".equals(String.valueOf(tabs.getTabAt(0).getText()))
                    && "Not joined (1)".equals(String.valueOf(tabs.getTabAt(1).getText())));

            // the host taps the first joined attendee: muted on the server
            RecyclerView joined = activity.getBinding().meetingVsAvAttendeeViewPager.getChildAt(0).findViewById(R.id.attend_btn_state);
            joined.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            joined.layout(0, 0, 480, 800);
            joined.getChildAt(0).performClick();
            OpenEndpoint.await(() -> {
                try {
                    return muted().size() == 1;
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            OpenEndpoint.signOut();
            MeetingHelper.getInstance().release();
            server.stop();
        }
    }
}
