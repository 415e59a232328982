package res;

/**
 * View ids of the meeting rows.
 */
public final class MeetingViewIds {
    public static final int meeting_item_share_file_converting = com.yhej.yzj.R.id.meeting_item_share_file_converting;
    public static final int meeting_item_share_file_icon = com.yhej.yzj.R.id.meeting_item_share_file_icon;
    public static final int meeting_item_share_file_more = com.yhej.yzj.R.id.meeting_item_share_file_more;
    public static final int meeting_item_share_file_tip = com.yhej.yzj.R.id.meeting_item_share_file_tip;
    public static final int meeting_item_share_file_title = com.yhej.yzj.R.id.meeting_item_share_file_title;
}
