package ex;

/**
 * Color ids of the live meeting comment list.
 */
public final class MeetingColorIds {
    public static final int meeting_theme = com.yhej.yzj.R.color.meeting_theme;
    public static final int white_70 = com.yhej.yzj.R.color.white_70;
    public static final int white = com.yhej.yzj.R.color.white;
    public static final int meeting_yellow = com.yhej.yzj.R.color.meeting_yellow;
}
