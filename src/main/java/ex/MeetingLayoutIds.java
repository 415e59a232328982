package ex;

/**
 * Layout ids of the live meeting comment list.
 */
public final class MeetingLayoutIds {
    public static final int meeting_item_comment = com.yhej.yzj.R.layout.meeting_item_comment;
}
