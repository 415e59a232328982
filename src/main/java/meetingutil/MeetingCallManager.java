package meetingutil;

import com.galvonex.meeting.common.call.IMeetingCalling;

/**
 * Keeps the incoming meeting call being shown; the calling screen releases it when it closes.
 */
public final class MeetingCallManager {

    private static final MeetingCallManager INSTANCE = new MeetingCallManager();

    private IMeetingCalling calling;

    private MeetingCallManager() {
    }

    public static MeetingCallManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the current call, so a new one can be shown. */
    public void release() {
        calling = null;
    }
}
