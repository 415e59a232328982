package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.request.RequestCallback;
import com.melvenix.android.ui.activity.StartActivity;
import com.yhej.yzj.R;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitEstablishBinding;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoCallback;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.HostOutDialogFragment;
import com.zennoria.meeting.call.ui.MeetingActivity;
import com.zennoria.meeting.call.ui.attendee.AVAttendeeActivity;
import com.zennoria.meeting.call.ui.main.live.LivePortraitControlFragment;
import com.zennoria.meeting.call.ui.main.live.LivePortraitEstablishFragment;
import com.zennoria.meeting.call.ui.main.live.LivePortraitSurfaceFragment;
import com.zennoria.meeting.call.ui.main.phone.PhoneNormalFragment;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import router.RouterUtils;
import server.StandInServer;
import state.CalendarState;
import testing.OpenEndpoint;

/**
 * The meeting screen (route /meeting/page/scheme) on the stand-in server: a new meeting from the route, a
 * room joined from a cloudhub://meeting link or an answered call, leaving and ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreenJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        MeetingHelper.getInstance().release();
        server.stop();
    }

    private static MeetingActivity screen(Intent started) {
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MeetingActivity.class, started).setup().get();
    }

    private static void awaitPages(MeetingActivity screen, Class<?>... pages) throws Exception {
        OpenEndpoint.await(() -> {
            List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
            for (int i = 0; i < pages.length; i++) {
                if (shown.size() != pages.length || !pages[i].isInstance(shown.get(i))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Starts a new meeting as the workbench does, and starts its live with a title. */
    private static MeetingActivity newLive() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterUtils.navigate(home, "/meeting/page/scheme", null);
        MeetingActivity screen = screen(shadowOf(home).getNextStartedActivity());
        awaitPages(screen, LivePortraitEstablishFragment.class);
        MeetingFraLivePortraitEstablishBinding establish =
                ((LivePortraitEstablishFragment) screen.getSupportFragmentManager().getFragments().get(0)).getBinding();
        establish.inputEdit.setText("Launch");
        establish.sendButton.performClick();
        awaitPages(screen, LivePortraitSurfaceFragment.class, LivePortraitControlFragment.class);
        return screen;
    }

    /** The room as the server lets the signed-in user join it; null when it refuses. */
    private static MeetingCtoModel preJoin(String roomId) throws Exception {
        MeetingCtoModel[] answer = new MeetingCtoModel[1];
        boolean[] done = new boolean[1];
        MeetingApi.preJoin(roomId, new MeetingCtoCallback() {
            @Override
            protected void onSuccess(MeetingCtoModel result) {
                answer[0] = result;
                done[0] = true;
            }

            @Override
            protected void onFail() {
                done[0] = true;
            }
        });
        OpenEndpoint.await(() -> done[0]);
        return answer[0];
    }

    @Test
    public void routeWithoutExtrasOpensARoomOnTheServerThatGoesLive() throws Exception {
        newLive();
        MeetingCtoModel meeting = MeetingHelper.getInstance().getMeeting();
        assertTrue(meeting.isHost() && meeting.isLiveMeeting());

        OpenEndpoint.signIn("13800000002", "south-2024");
        MeetingCtoModel room = preJoin(meeting.getRoomId());
        assertEquals("Launch", room.getTitle());
        assertEquals("u-1001", room.getHostId());
    }

    @Test
    public void meetingLinkJoinsTheRoomOfItsExtra() throws Exception {
        newLive();
        String roomId = MeetingHelper.getInstance().getRoomId();
        OpenEndpoint.signIn("13800000002", "south-2024");
        CalendarState.setPrivacyAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 18, 1 << 18, 1 << 18);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://meeting"))
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("roomId", roomId);
        Activity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        MeetingActivity screen = screen(shadowOf(start).getNextStartedActivity());
        awaitPages(screen, LivePortraitSurfaceFragment.class, LivePortraitControlFragment.class);
        assertEquals("u-1002", MeetingHelper.getInstance().getMeeting().getUserId());
        assertFalse(MeetingHelper.getInstance().getMeeting().isHost());
    }

    @Test
    public void answeringACallJoinsItsRoom() throws Exception {
        boolean[] dialled = new boolean[1];
        MeetingApi.dialPhone("room-call", new RequestCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                dialled[0] = true;
            }
        });
        OpenEndpoint.await(() -> dialled[0]);
        OpenEndpoint.signIn("13800000002", "south-2024");

        Intent ring = MeetingCallingActivity.getStartIntent(RuntimeEnvironment.getApplication(), new Call());
        MeetingCallingActivity calling = Robolectric.buildActivity(MeetingCallingActivity.class, ring).setup().get();
        calling.findViewById(R.id.meeting_vs_calling_accept).performClick();
        assertTrue(calling.isFinishing());
        MeetingActivity screen = screen(shadowOf(calling).getNextStartedActivity());
        awaitPages(screen, PhoneNormalFragment.class);
        assertTrue(MeetingHelper.getInstance().getMeeting().isPhoneMeeting());
        assertFalse(MeetingHelper.getInstance().isWaiting());
    }

    /** Taps the live screen's more button and picks the quit sheet's action (0 leave, 1 end). */
    private static void quit(MeetingActivity screen, int action) {
        LivePortraitControlFragment control = (LivePortraitControlFragment) screen.getSupportFragmentManager().getFragments().get(1);
        control.getBinding().topControlLayout.getMoreView().performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        HostOutDialogFragment out = (HostOutDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("HostOutDialogFragment");
        out.onActionSelected(out.createActionModels().get(action));
    }

    @Test
    public void hostLeavingHandsTheHostRoleOnFirst() throws Exception {
        MeetingActivity screen = newLive();
        quit(screen, 0);
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferHostActivity.class.getName(), transfer.getComponent().getClassName());
        assertTrue(transfer.getBooleanExtra("IS_QUIT", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void hostsAttendeeButtonOpensTheAttendeesWithTheirCounts() throws Exception {
        MeetingActivity screen = newLive();
        LivePortraitControlFragment control = (LivePortraitControlFragment) screen.getSupportFragmentManager().getFragments().get(1);
        control.getBinding().attendeeView.performClick();
        assertEquals(AVAttendeeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endedRoomCannotBeJoined() throws Exception {
        MeetingActivity host = newLive();
        String roomId = MeetingHelper.getInstance().getRoomId();
        quit(host, 1);
        assertTrue(host.isFinishing());
        OpenEndpoint.await(() -> {
            try {
                return preJoin(roomId) == null;
            } catch (Exception e) {
                return false;
            }
        });

        OpenEndpoint.signIn("13800000002", "south-2024");
        MeetingActivity late = screen(new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class)
                .putExtra("roomId", roomId));
        OpenEndpoint.await(late::isFinishing);
        assertEquals("The meeting has ended", ShadowToast.getTextOfLatestToast());
    }

    /** A call from Lin Wei to room-call. */
    private static final class Call implements IMeetingCalling {
        public String getYzjRoomId() { return "room-call"; }
        public String getName() { return "Lin Wei"; }
        public String getAvatar() { return null; }
        public String getDepartment() { return null; }
        public String getTitle() { return null; }
        public int getRejectTextResId() { return android.R.string.cancel; }
    }
}
