package ex;

/**
 * Drawable ids of the live meeting comment list.
 */
public final class MeetingDrawableIds {
    public static final int like_surface = com.yhej.yzj.R.drawable.like_surface;
    public static final int meeting_nav_headset = com.yhej.yzj.R.drawable.meeting_nav_headset;
    public static final int meeting_nav_speaker = com.yhej.yzj.R.drawable.meeting_nav_speaker;
}
