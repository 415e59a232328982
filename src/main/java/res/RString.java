package res;

/**
 * String resource ids of the file manager, pointing at the app's R.
 */
public final class RString {
    public static final int fm_local_file_type_pdf = com.yhej.yzj.R.string.fm_local_file_type_pdf;
    public static final int fm_local_file_type_xls = com.yhej.yzj.R.string.fm_local_file_type_xls;
    public static final int fm_local_file_type_ppt = com.yhej.yzj.R.string.fm_local_file_type_ppt;
    public static final int fm_local_file_type_zip = com.yhej.yzj.R.string.fm_local_file_type_zip;
    public static final int fm_local_file_type_video = com.yhej.yzj.R.string.fm_local_file_type_video;
    public static final int fm_local_file_type_audio = com.yhej.yzj.R.string.fm_local_file_type_audio;
    public static final int fm_local_file_type_word = com.yhej.yzj.R.string.fm_local_file_type_word;
    public static final int fm_local_file_type_txt = com.yhej.yzj.R.string.fm_local_file_type_txt;
    public static final int comm_str_other = com.yhej.yzj.R.string.comm_str_other;
    public static final int fm_open_file_error = com.yhej.yzj.R.string.fm_open_file_error;
    public static final int fm_file_not_exist = com.yhej.yzj.R.string.fm_file_not_exist;
    public static final int fm_file_open_unsupported = com.yhej.yzj.R.string.fm_file_open_unsupported;
    public static final int fm_file_need_clear_default = com.yhej.yzj.R.string.fm_file_need_clear_default;
    public static final int common_util_permission_confirm = com.yhej.yzj.R.string.common_util_permission_confirm;
    public static final int fm_tip = com.yhej.yzj.R.string.fm_tip;
    public static final int fm_file_preview_unsupported = com.yhej.yzj.R.string.fm_file_preview_unsupported;
    public static final int fm_file_share_unsupported = com.yhej.yzj.R.string.fm_file_share_unsupported;

    public static final int fm_collect_success = com.yhej.yzj.R.string.fm_collect_success;

    public static final int fm_collect_fail = com.yhej.yzj.R.string.fm_collect_fail;

    public static final int fm_open_local_file_default = com.yhej.yzj.R.string.fm_open_local_file_default;

    public static final int fm_local_file_setting_clear_tip = com.yhej.yzj.R.string.fm_local_file_setting_clear_tip;
}
