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
    public static final int sa_safe_input_reason = com.yhej.yzj.R.string.sa_safe_input_reason;
}
