package ex;

/**
 * Drawable ids of the live meeting comment list.
 */
public final class MeetingDrawableIds {
    public static final int like_surface = com.yhej.yzj.R.drawable.like_surface;
}
