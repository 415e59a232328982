package ex;

/**
 * String ids of the live and phone meeting screens.
 */
public final class MeetingStringIds {
    public static final int meeting_phone_toast_hand_off_end_by_other = com.yhej.yzj.R.string.meeting_phone_toast_hand_off_end_by_other;
    public static final int meeting_function_set = com.yhej.yzj.R.string.meeting_function_set;
    public static final int meeting_save = com.yhej.yzj.R.string.meeting_save;
    public static final int meeting_toast_empty_title = com.yhej.yzj.R.string.meeting_toast_empty_title;
    public static final int meeting_update_title = com.yhej.yzj.R.string.meeting_update_title;
    public static final int meeting_live_msg_like = com.yhej.yzj.R.string.meeting_live_msg_like;
    public static final int meeting_live_title_hint = com.yhej.yzj.R.string.meeting_live_title_hint;
}
