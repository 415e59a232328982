package control;

import com.zennoria.meeting.call.helper.MeetingHelper;

import app.session.UserSession;

/**
 * Whether the user is in a meeting, and whether meeting calls can reach this device.
 */
public final class MeetingStateManager {

    private static final MeetingStateManager INSTANCE = new MeetingStateManager();

    private MeetingStateManager() {
    }

    public static MeetingStateManager getInstance() {
        return INSTANCE;
    }

    /** True while the user is in a meeting. */
    public boolean isInMeeting() {
        return MeetingHelper.getInstance().getMeeting() != null;
    }

    /** Calls reach the account only while it is signed in. */
    public boolean isCallActive() {
        return UserSession.hasValidToken();
    }
}
