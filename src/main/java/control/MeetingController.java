package control;

import com.zennoria.meeting.call.helper.MeetingHelper;

/**
 * Controls the meeting the user is in locally.
 */
public final class MeetingController {

    private static final MeetingController CURRENT = new MeetingController();

    private MeetingController() {
    }

    public static MeetingController current() {
        return CURRENT;
    }

    /**
     * The meeting is over on this device: its state is dropped.
     */
    public void finishMeeting() {
        MeetingHelper.getInstance().leave();
        MeetingHelper.getInstance().release();
    }
}
