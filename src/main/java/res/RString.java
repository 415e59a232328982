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
}
