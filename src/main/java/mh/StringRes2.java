package mh;

/**
 * Strings of the attendance place search screen.
 */
public final class StringRes2 {
    public static final int sa_hint_search_around = com.yhej.yzj.R.string.sa_hint_search_around;
    public static final int sa_attend_error = com.yhej.yzj.R.string.sa_attend_error;
    public static final int sa_tip_relocating = com.yhej.yzj.R.string.sa_tip_relocating;
    public static final int sa_status_upload_not_all_ok = com.yhej.yzj.R.string.sa_status_upload_not_all_ok;
    public static final int sa_status_upload_expired_tip = com.yhej.yzj.R.string.sa_status_upload_expired_tip;
    public static final int sa_status_upload_again = com.yhej.yzj.R.string.sa_status_upload_again;
    public static final int sa_status_upload_batch = com.yhej.yzj.R.string.sa_status_upload_batch;
    public static final int sa_tip_delete_record = com.yhej.yzj.R.string.sa_tip_delete_record;
    public static final int btn_dialog_cancel = com.yhej.yzj.R.string.btn_dialog_cancel;
    public static final int sa_delete = com.yhej.yzj.R.string.sa_delete;
    public static final int sa_rescue_task_all_success_tip = com.yhej.yzj.R.string.sa_rescue_task_all_success_tip;
    public static final int sa_rescue_task_has_failed_tip = com.yhej.yzj.R.string.sa_rescue_task_has_failed_tip;
    public static final int sa_send_clock_photo_approval_tip = com.yhej.yzj.R.string.sa_send_clock_photo_approval_tip;
    public static final int corefoundation_dialog_cancel = com.yhej.yzj.R.string.btn_cancel;
}
