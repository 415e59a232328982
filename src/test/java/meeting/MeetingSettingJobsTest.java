package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity;
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity;
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity;
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.MeetingSettings;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The settings screens of a running meeting, against the stand-in server: the settings hub, title, privacy
 * and muting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSettingJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.setRoomId("room-1");
        meeting.setTitle("Weekly");
        MeetingHelper.getInstance().setMeeting(meeting);
    }

    @After
    public void tearDown() {
        MeetingHelper.getInstance().release();
        MeetingSettings.getInstance().setMuteAll(false);
        server.stop();
    }

    @Test
    public void titleScreenRefusesBlankAndSavesTitleOnServerAnswer() throws Exception {
        SetTitleActivity activity = Robolectric.buildActivity(SetTitleActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.etTitle);
        assertEquals("Weekly", title.getText().toString());

        title.setText("   ");
        activity.getRightTextView().performClick();
        assertEquals(activity.getString(R.string.meeting_toast_empty_title), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        title.setText("Review");
        Thread.sleep(250); // save ignores taps within 200 ms of the last
        activity.getRightTextView().performClick();
        OpenEndpoint.await(activity::isFinishing);
        assertEquals("Review", MeetingHelper.getInstance().getMeeting().getTitle());
    }

    @Test
    public void privacyChangesShowOnceStoredAndLoadNextTime() throws Exception {
        SetPrivacyActivity activity = Robolectric.buildActivity(SetPrivacyActivity.class).setup().get();
        CheckedTextView all = activity.findViewById(R.id.allCanLook);
        CheckedTextView limited = activity.findViewById(R.id.limitedLook);
        CheckedTextView forward = activity.findViewById(R.id.forward);
        OpenEndpoint.await(all::isChecked);
        assertTrue(forward.isChecked());

        limited.performClick();
        forward.performClick();
        OpenEndpoint.await(() -> limited.isChecked() && !forward.isChecked());
        assertFalse(all.isChecked());

        SetPrivacyActivity again = Robolectric.buildActivity(SetPrivacyActivity.class).setup().get();
        CheckedTextView limitedAgain = again.findViewById(R.id.limitedLook);
        OpenEndpoint.await(limitedAgain::isChecked);
        assertFalse(((CheckedTextView) again.findViewById(R.id.forward)).isChecked());
        assertTrue(((CheckedTextView) again.findViewById(R.id.displayConnect)).isChecked());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void muteScreenListsMutedUsersUnmutesAndMutesAll() throws Exception {
        final List<String> answers = new ArrayList<>();
        MeetingApi.INSTANCE.setUserMute("room-1", true, "u2", new RequestCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                answers.add(result);
            }
        });
        OpenEndpoint.await(() -> answers.size() == 1);

        MuteUserActivity activity = Robolectric.buildActivity(MuteUserActivity.class).setup().get();
        View banned = activity.findViewById(R.id.bannedLayout);
        OpenEndpoint.await(() -> banned.getVisibility() == View.VISIBLE);
        RecyclerView list = laidOut(activity.findViewById(R.id.recyclerView));
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.meeting_item_banned_cancel).performClick();
        OpenEndpoint.await(() -> banned.getVisibility() == View.INVISIBLE);

        CheckedTextView muteAll = activity.findViewById(R.id.muteAll);
        assertFalse(muteAll.isChecked());
        muteAll.performClick();
        OpenEndpoint.await(muteAll::isChecked);
        assertTrue(MeetingSettings.getInstance().isMuteAll());
    }

    @Test
    public void settingsHubShowsTitleAndOpensEachScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.meeting_setting_item_tip)).getText().toString());
        MeetingHelper.getInstance().updateTitle("Review");
        assertEquals("Review", ((TextView) activity.findViewById(R.id.meeting_setting_item_tip)).getText().toString());

        activity.findViewById(R.id.itemPrivacy).performClick();
        assertEquals(SetPrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.itemMute).performClick();
        assertEquals(MuteUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
