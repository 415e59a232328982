package res;

/**
 * Layout ids of the meeting screens.
 */
public final class MeetingLayoutIds {
    public static final int meeting_vs_av_attendee = com.yhej.yzj.R.layout.meeting_vs_av_attendee;
}
