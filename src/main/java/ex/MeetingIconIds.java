package ex;

/**
 * Drawable ids of the live meeting comment list.
 */
public final class MeetingIconIds {
    public static final int meeting_icon_host = com.yhej.yzj.R.drawable.meeting_icon_host;
    public static final int meeting_rect_avatar = com.yhej.yzj.R.drawable.meeting_rect_avatar;
}
