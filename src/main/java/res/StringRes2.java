package res;

/**
 * String resources of the search and attendance screens, as ids of the app's generated R.
 */
public final class StringRes2 {

    private StringRes2() {
    }

    public static final int m_search_btn_dialog_qrcode = com.yhej.yzj.R.string.m_search_btn_dialog_qrcode;

    public static final int m_search_save_to_local = com.yhej.yzj.R.string.m_search_save_to_local;

    public static final int m_search_text_cancel = com.yhej.yzj.R.string.m_search_text_cancel;

    public static final int sa_data_invalid = com.yhej.yzj.R.string.sa_data_invalid;

    public static final int sa_offline_rescue_file_loss = com.yhej.yzj.R.string.sa_offline_rescue_file_loss;

    public static final int sa_rescue_pic_auto_remove_tip = com.yhej.yzj.R.string.sa_rescue_pic_auto_remove_tip;

    public static final int sa_status_upload_network_failed = com.yhej.yzj.R.string.sa_status_upload_network_failed;

    public static final int sa_status_upload_ok = com.yhej.yzj.R.string.sa_status_upload_ok;

    public static final int sa_status_upload_ready = com.yhej.yzj.R.string.sa_status_upload_ready;

    public static final int sa_status_uploading = com.yhej.yzj.R.string.sa_status_uploading;
    public static final int sa_attend_submitting = com.yhej.yzj.R.string.sa_attend_submitting;
    public static final int sa_attend_pic_uploading = com.yhej.yzj.R.string.sa_attend_pic_uploading;
    public static final int sa_pic_upload_failed = com.yhej.yzj.R.string.sa_pic_upload_failed;
    public static final int sa_offline_photo_records_limit = com.yhej.yzj.R.string.sa_offline_photo_records_limit;
    public static final int sa_please_add_remark = com.yhej.yzj.R.string.sa_please_add_remark;
    public static final int sa_please_add_photo = com.yhej.yzj.R.string.sa_please_add_photo;
    public static final int sa_submit_form_network_cheat_tip = com.yhej.yzj.R.string.sa_submit_form_network_cheat_tip;
    public static final int sa_tip_i_know = com.yhej.yzj.R.string.sa_tip_i_know;
    public static final int sa_submit_form_time_out_tip = com.yhej.yzj.R.string.sa_submit_form_time_out_tip;
    public static final int sa_tip_network_error = com.yhej.yzj.R.string.sa_tip_network_error;
    public static final int sa_title_clock_outside = com.yhej.yzj.R.string.sa_title_clock_outside;
    public static final int sa_title_clock_photo = com.yhej.yzj.R.string.sa_title_clock_photo;
    public static final int sa_title_clock_inner = com.yhej.yzj.R.string.sa_title_clock_inner;
    public static final int sa_attend_outside = com.yhej.yzj.R.string.sa_attend_outside;
    public static final int sa_attend_inner = com.yhej.yzj.R.string.sa_attend_inner;
    public static final int sa_sign_photo_approval_tip_1 = com.yhej.yzj.R.string.sa_sign_photo_approval_tip_1;
    public static final int sa_sign_photo_approval_tip_2 = com.yhej.yzj.R.string.sa_sign_photo_approval_tip_2;
    public static final int sa_face_compare_required = com.yhej.yzj.R.string.sa_face_compare_required;
    public static final int sa_safe_input_reason = com.yhej.yzj.R.string.sa_safe_input_reason;
    public static final int sa_attend_success = com.yhej.yzj.R.string.sa_attend_success;
    public static final int gallery_view_1 = com.yhej.yzj.R.string.gallery_view_1;
    public static final int gallery_view_2 = com.yhej.yzj.R.string.gallery_view_2;
    public static final int gallery_view_3 = com.yhej.yzj.R.string.gallery_view_3;
}
