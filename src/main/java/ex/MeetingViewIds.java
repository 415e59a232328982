package ex;

/**
 * View ids of the live meeting comment list.
 */
public final class MeetingViewIds {
    public static final int meeting_item_comment_tv = com.yhej.yzj.R.id.meeting_item_comment_tv;
}
