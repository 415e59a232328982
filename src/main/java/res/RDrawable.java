package res;

/**
 * Drawable resource ids of the file manager, pointing at the app's R.
 */
public final class RDrawable {
    public static final int v10_file_icon_pdf = com.yhej.yzj.R.drawable.v10_file_icon_pdf;
    public static final int v10_file_icon_xls = com.yhej.yzj.R.drawable.v10_file_icon_xls;
    public static final int v10_file_icon_ppt = com.yhej.yzj.R.drawable.v10_file_icon_ppt;
    public static final int v10_file_icon_zip = com.yhej.yzj.R.drawable.v10_file_icon_zip;
    public static final int v10_file_icon_video = com.yhej.yzj.R.drawable.v10_file_icon_video;
    public static final int v10_file_icon_voice = com.yhej.yzj.R.drawable.v10_file_icon_voice;
    public static final int v10_file_icon_doc = com.yhej.yzj.R.drawable.v10_file_icon_doc;
    public static final int v10_file_icon_text = com.yhej.yzj.R.drawable.v10_file_icon_text;
    public static final int v10_file_icon_unknow = com.yhej.yzj.R.drawable.v10_file_icon_unknow;

    public static final int selector_nav_btn_more = com.yhej.yzj.R.drawable.selector_nav_btn_more;
}
