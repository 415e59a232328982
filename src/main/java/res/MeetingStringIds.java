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
    public static final int meeting_dialog_apply_msg = com.yhej.yzj.R.string.meeting_dialog_apply_msg;
    public static final int meeting_dialog_apply_msg_live = com.yhej.yzj.R.string.meeting_dialog_apply_msg_live;
    public static final int meeting_dialog_apply_right = com.yhej.yzj.R.string.meeting_dialog_apply_right;
    public static final int meeting_dialog_apply_title = com.yhej.yzj.R.string.meeting_dialog_apply_title;
    public static final int meeting_dialog_apply_title_live = com.yhej.yzj.R.string.meeting_dialog_apply_title_live;
    public static final int meeting_dialog_i_known = com.yhej.yzj.R.string.meeting_dialog_i_known;
    public static final int meeting_dialog_share_file_error = com.yhej.yzj.R.string.meeting_dialog_share_file_error;
    public static final int meeting_file_delete = com.yhej.yzj.R.string.meeting_file_delete;
    public static final int meeting_file_delete_dialog_tip = com.yhej.yzj.R.string.meeting_file_delete_dialog_tip;
    public static final int meeting_file_delete_dialog_title = com.yhej.yzj.R.string.meeting_file_delete_dialog_title;
    public static final int meeting_file_fail = com.yhej.yzj.R.string.meeting_file_fail;
    public static final int meeting_file_format_sharing = com.yhej.yzj.R.string.meeting_file_format_sharing;
    public static final int meeting_file_item_format_name_me = com.yhej.yzj.R.string.meeting_file_item_format_name_me;
    public static final int meeting_file_switch_dialog_left = com.yhej.yzj.R.string.meeting_file_switch_dialog_left;
    public static final int meeting_file_switch_dialog_tip = com.yhej.yzj.R.string.meeting_file_switch_dialog_tip;
    public static final int meeting_file_switch_dialog_title = com.yhej.yzj.R.string.meeting_file_switch_dialog_title;
    public static final int meeting_file_title = com.yhej.yzj.R.string.meeting_file_title;
    public static final int meeting_file_uploading = com.yhej.yzj.R.string.meeting_file_uploading;
    public static final int meeting_share_stop_file = com.yhej.yzj.R.string.meeting_share_stop_file;
    public static final int meeting_attendee = com.yhej.yzj.R.string.meeting_attendee;
    public static final int meeting_attendee_joined = com.yhej.yzj.R.string.meeting_attendee_joined;
    public static final int meeting_attendee_uncommitted = com.yhej.yzj.R.string.meeting_attendee_uncommitted;
    public static final int meeting_phone_waiting_join = com.yhej.yzj.R.string.meeting_phone_waiting_join;
    public static final int meeting_cancel = com.yhej.yzj.R.string.meeting_cancel;
    public static final int meeting_function_hand_off = com.yhej.yzj.R.string.meeting_function_hand_off;
    public static final int meeting_share_stop_screen = com.yhej.yzj.R.string.meeting_share_stop_screen;
    public static final int meeting_share_file_format_title = com.yhej.yzj.R.string.meeting_share_file_format_title;
    public static final int meeting_share_screen_format_title = com.yhej.yzj.R.string.meeting_share_screen_format_title;
    public static final int meeting_audio_bottom_cancel_apply = com.yhej.yzj.R.string.meeting_audio_bottom_cancel_apply;
    public static final int meeting_audio_bottom_apply = com.yhej.yzj.R.string.meeting_audio_bottom_apply;
    public static final int meeting_function_attendee = com.yhej.yzj.R.string.meeting_function_attendee;
    public static final int meeting_live_disconnect = com.yhej.yzj.R.string.meeting_live_disconnect;
    public static final int meeting_live_quick_comment = com.yhej.yzj.R.string.meeting_live_quick_comment;
    public static final int meeting_live_set_title = com.yhej.yzj.R.string.meeting_live_set_title;
    public static final int meeting_live_setting = com.yhej.yzj.R.string.meeting_live_setting;
    public static final int meeting_attendee_make_host = com.yhej.yzj.R.string.meeting_attendee_make_host;
}
