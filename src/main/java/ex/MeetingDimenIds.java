package ex;

/**
 * Dimen ids of the live meeting comment list.
 */
public final class MeetingDimenIds {
    public static final int meeting_dp_48 = com.yhej.yzj.R.dimen.meeting_dp_48;
    public static final int meeting_dp_16 = com.yhej.yzj.R.dimen.meeting_dp_16;
    public static final int meeting_dp_100 = com.yhej.yzj.R.dimen.meeting_dp_100;
}
