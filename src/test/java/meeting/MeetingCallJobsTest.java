package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.banner.MeetingBannerViewModel;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.call.MeetingCallingViewModel;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import meetingbanner.IMeetingBanner;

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
    public void callingScreenRejectClosesAndAcceptLocksInput() {
        MeetingCallingActivity rejected = calling();
        rejected.findViewById(R.id.meeting_vs_calling_reject).performClick();
        assertTrue(rejected.isFinishing());

        MeetingCallingActivity accepted = calling();
        accepted.findViewById(R.id.meeting_vs_calling_accept).performClick();
        assertTrue(MeetingCallingViewModel.get(accepted).isInputLocked());
        // once accepted, reject is ignored
        accepted.findViewById(R.id.meeting_vs_calling_reject).performClick();
        assertFalse(accepted.isFinishing());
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
