package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yhej.yzj.R;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitControlBinding;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitEstablishBinding;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitSurfaceBinding;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.MeetingViewModel;
import com.zennoria.meeting.call.ui.main.live.LivePortraitControlFragment;
import com.zennoria.meeting.call.ui.main.live.LivePortraitEstablishFragment;
import com.zennoria.meeting.call.ui.main.live.LivePortraitSurfaceFragment;
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kotlin.Pair;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The live meeting screens, against the stand-in server: the portrait page before the live starts and the
 * main screen's video.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingLiveJobsTest {

    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.setRoomId("live-1");
        meeting.setUserId("me");
        MeetingHelper.getInstance().setMeeting(meeting);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private <F extends Fragment> F show(F page) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @After
    public void tearDown() {
        MeetingHelper.getInstance().release();
        server.stop();
    }

    @Test
    public void startingTheLiveStoresTitleAndForwardSetting() throws Exception {
        MeetingFraLivePortraitEstablishBinding binding =
                show(LivePortraitEstablishFragment.Companion.createInstance()).getBinding();
        binding.inputEdit.setText("Launch");
        binding.sendButton.performClick();
        OpenEndpoint.await(() -> "Launch".equals(MeetingHelper.getInstance().getMeeting().getTitle()));

        SetPrivacyActivity privacy = Robolectric.buildActivity(SetPrivacyActivity.class).setup().get();
        CheckedTextView all = privacy.findViewById(R.id.allCanLook);
        OpenEndpoint.await(all::isChecked);
        assertFalse(((CheckedTextView) privacy.findViewById(R.id.forward)).isChecked());
    }

    @Test
    public void hintKeyboardAndCloseFollowTheModel() {
        MeetingFraLivePortraitEstablishBinding binding =
                show(LivePortraitEstablishFragment.Companion.createInstance()).getBinding();
        MeetingViewModel model = MeetingViewModel.obtain(activity);
        assertEquals(activity.getString(R.string.meeting_live_title_hint), binding.hintText.getText().toString());
        binding.inputEdit.setText("x");
        assertEquals(View.INVISIBLE, binding.hintText.getVisibility());
        binding.inputEdit.setText("");
        assertEquals(View.VISIBLE, binding.hintText.getVisibility());

        model.getMeetingLiveData().getKeyBoardLiveData().setValue(new Pair<>(800, true));
        float lift = activity.getResources().getDimension(R.dimen.meeting_dp_100) - 800;
        assertEquals(lift, binding.inputLayout.getTranslationY(), 0.01f);
        binding.confirmButton.performClick();
        assertEquals(0f, binding.inputLayout.getTranslationY(), 0.01f);

        binding.closeButton.performClick();
        assertEquals(Integer.valueOf(6), model.getMeetingLiveData().getQuitActionData().getValue());
    }

    @Test
    public void mainScreenShowsVideoWhileCameraIsOnElseAvatarAndNamesOnTap() {
        MeetingFraLivePortraitSurfaceBinding binding =
                show(LivePortraitSurfaceFragment.Companion.createInstance()).getBinding();
        MeetingViewModel.MeetingLiveData data = MeetingViewModel.obtain(activity).getMeetingLiveData();
        data.getMainScreenLiveData().setValue(new MeetingViewModel.MainScreen("u2", "u2", 1));
        assertEquals(View.GONE, binding.avatarImage.getVisibility());
        SurfaceView surface = (SurfaceView) binding.videoView.getChildAt(0);
        assertNotNull(surface);
        data.getMainScreenLiveData().setValue(new MeetingViewModel.MainScreen("u2", "u2", 1));
        assertEquals(surface, binding.videoView.getChildAt(0));

        data.getMainScreenLiveData().setValue(new MeetingViewModel.MainScreen("u2", "u2", 0));
        assertEquals(View.VISIBLE, binding.avatarImage.getVisibility());
        assertEquals(0, binding.videoView.getChildCount());

        binding.getRoot().performClick();
        assertEquals(View.VISIBLE, binding.nameText.getVisibility());
        data.getNameInfoLiveData().setValue(Collections.singletonMap("u2", new MeetingViewModel.NameInfo("Li")));
        assertEquals("Li", binding.nameText.getText().toString());
    }

    @Test
    public void controlPanelSendsCommentsAndAppliesForTheMike() throws Exception {
        MeetingFraLivePortraitControlBinding binding =
                show(LivePortraitControlFragment.Companion.create()).getBinding();
        binding.inputLayout.inputEt.setText("Hello");
        binding.inputLayout.sendView.performClick();
        OpenEndpoint.await(() -> binding.commentRv.getAdapter().getItemCount() == 1);
        assertEquals("", binding.inputLayout.inputEt.getText().toString());

        MeetingViewModel.obtain(activity).getData().audioState.setValue(0);
        assertEquals(View.VISIBLE, binding.applyBottomLayout.getVisibility());
        binding.applyView.lyAction.performClick();
        String cancel = activity.getString(R.string.meeting_audio_bottom_cancel_apply);
        OpenEndpoint.await(() -> cancel.equals(binding.applyView.getText().toString()));
    }
}
