package res;

/**
 * String ids of the meeting screens.
 */
public final class MeetingStringIds {
    public static final int meeting_live_set_privacy = com.yhej.yzj.R.string.meeting_live_set_privacy;
    public static final int meeting_live_set_ban = com.yhej.yzj.R.string.meeting_live_set_ban;
    public static final int meeting_dialog_quit_title = com.yhej.yzj.R.string.meeting_dialog_quit_title;
    public static final int meeting_dialog_destroy_title = com.yhej.yzj.R.string.meeting_dialog_destroy_title;
    public static final int meeting_title_phone = com.yhej.yzj.R.string.meeting_title_phone;
    public static final int meeting_transfer_host_title = com.yhej.yzj.R.string.meeting_transfer_host_title;
    public static final int btn_dialog_ok = com.yhej.yzj.R.string.btn_dialog_ok;
    public static final int meeting_dialog_transfer_title = com.yhej.yzj.R.string.meeting_dialog_transfer_title;
    public static final int meeting_dialog_transfer_msg = com.yhej.yzj.R.string.meeting_dialog_transfer_msg;
}
