package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.banner.MeetingBannerViewModel;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.meeting.call.ForegroundMeetingChecker;
import app.meeting.call.MeetingExitHelper;
import com.galvonex.meeting.common.request.RequestCallback;
import com.google.gson.Gson;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.RoomStatusModel;
import engine.MeetingEngine;
import meetingbanner.IMeetingBanner;
import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;
import com.zennoria.meeting.call.ui.MeetingViewModel;
import com.zennoria.meeting.call.ui.main.phone.PhoneNormalFragment;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Incoming meeting calls (the calling screen's two buttons) and the meeting banner over the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallJobsTest {

    private static MeetingCallingActivity calling() {
        Intent intent = MeetingCallingActivity.getStartIntent(RuntimeEnvironment.getApplication(), new Call());
        return Robolectric.buildActivity(MeetingCallingActivity.class, intent).setup().get();
    }

    @Test
    public void callingScreenRejectCloses() {
        MeetingCallingActivity rejected = calling();
        rejected.findViewById(R.id.meeting_vs_calling_reject).performClick();
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void bannerStartPostsBannerToLiveData() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "chats").commitNow();
        MeetingBannerViewModel vm = MeetingBannerViewModel.Companion.get(fragment);
        vm.start();
        for (int i = 0; i < 300 && vm.getBannerLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IMeetingBanner banner = vm.getBannerLiveData().getValue();
        assertNotNull(banner);
        // no banner-tip delegate is registered: the banner carries no text
        assertEquals("", banner.getDescription());
    }

    /** The user's call room as the server reports it (null when there is none). */
    private static RoomStatusModel callRoom() throws Exception {
        final RoomStatusModel[] answer = new RoomStatusModel[1];
        final boolean[] done = new boolean[1];
        MeetingApi.INSTANCE.getCallRoomStatus(new RequestCallback<RoomStatusModel>(true) {
            @Override
            protected void onSuccess(RoomStatusModel result) {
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
    public void callRoomFoundOnForegroundRingsAndHostExitDestroysIt() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            MeetingApi.dialPhone("room-9", new RequestCallback<>(true));
            OpenEndpoint.await(() -> {
                try {
                    return callRoom() != null;
                } catch (Exception e) {
                    return false;
                }
            });

            // the foreground check's request: an audio call room not yet announced rings
            MeetingApi.INSTANCE.getCallRoomStatus(new ForegroundMeetingChecker.RoomStatusCallback());
            OpenEndpoint.await(() -> "room-9".equals(ForegroundMeetingChecker.INSTANCE.getRoomId()));
            Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MeetingCallingActivity.class.getName(), ring.getComponent().getClassName());

            // the host leaves ending the call: the engine ends the media room, the server drops the room
            MeetingCtoModel model = new Gson().fromJson(
                    "{roomId:'room-9',userId:'u1',hostId:'u1',sdk:{providerRoomId:'p9'}}", MeetingCtoModel.class);
            MeetingHelper.getInstance().setMeeting(model);
            MeetingEngine engine = new MeetingEngine();
            MeetingExitHelper exit = new MeetingExitHelper();
            exit.setMeeting(model, engine);
            exit.handleExit(false, false, false, null);
            assertEquals("p9", engine.getEndedRoomId());
            assertEquals(null, MeetingHelper.getInstance().getMeeting());
            OpenEndpoint.await(() -> {
                try {
                    return callRoom() == null;
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            ForegroundMeetingChecker.INSTANCE.setRoomId(null);
            MeetingHelper.getInstance().release();
            server.stop();
        }
    }

    @Test
    public void phoneScreenWaitsForTheCalleeTogglesTheMicAndHangsUp() {
        MeetingHelper.getInstance().setMeeting(new Gson().fromJson(
                "{roomId:'room-3',meetingType:4,userId:'u1',creatorUserId:'u1'}", MeetingCtoModel.class));
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PhoneNormalFragment.Companion.create()).commitNow();
            // the creator waits for the callee: the hang-up button cancels
            assertEquals(activity.getString(R.string.meeting_phone_waiting_join),
                    ((TextView) activity.findViewById(R.id.meeting_fra_phone_status)).getText().toString());
            TextView handOffText = activity.findViewById(R.id.meeting_fra_phone_hand_off).findViewById(R.id.ly_phone_text);
            assertEquals(activity.getString(R.string.meeting_cancel), handOffText.getText().toString());

            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            activity.findViewById(R.id.meeting_fra_phone_mike).findViewById(R.id.meeting_ly_phone_icon).performClick();
            assertTrue(audio.isMicrophoneMute());

            activity.findViewById(R.id.meeting_fra_phone_hand_off).findViewById(R.id.meeting_ly_phone_icon).performClick();
            assertEquals(null, MeetingHelper.getInstance().getMeeting());
            assertEquals(Integer.valueOf(7), MeetingViewModel.obtain(activity).getMeetingLiveData().getQuitActionData().getValue());
        } finally {
            MeetingHelper.getInstance().release();
        }
    }

    @Test
    public void ringingPhoneScreenKeepsItsCallControlsWhenRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PhoneNormalFragment.Companion.createForCalling(true)).commitNow();
        // a rotation while it rings
        FragmentActivity activity = controller.recreate().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_fra_phone_calling_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.meeting_fra_phone_meeting_layout).getVisibility());
    }

    /** A call from Bob to room-1. */
    private static final class Call implements IMeetingCalling {
        public String getYzjRoomId() { return "room-1"; }
        public String getName() { return "Bob"; }
        public String getAvatar() { return null; }
        public String getDepartment() { return null; }
        public String getTitle() { return null; }
        public int getRejectTextResId() { return android.R.string.cancel; }
    }
}
