package res;

/**
 * View ids of the open-mode dialog and the file description row, as ids of the app's generated R.
 */
public final class RId {

    private RId() {
    }

    public static final int divider = com.yhej.yzj.R.id.divider;

    public static final int ivIcon = com.yhej.yzj.R.id.ivIcon;

    public static final int rootWindowOpenMode = com.yhej.yzj.R.id.rootWindowOpenMode;

    public static final int rvOpenMode = com.yhej.yzj.R.id.rvOpenMode;

    public static final int tvOpenFileType = com.yhej.yzj.R.id.tvOpenFileType;

    public static final int tvOpenFileTypeDesc = com.yhej.yzj.R.id.tvOpenFileTypeDesc;

    public static final int rl_root = com.yhej.yzj.R.id.rl_root;

    public static final int layoutFileBottomBar = com.yhej.yzj.R.id.layoutFileBottomBar;

    public static final int open_file_else = com.yhej.yzj.R.id.open_file_else;

    public static final int collect_file = com.yhej.yzj.R.id.collect_file;

    public static final int collect_line = com.yhej.yzj.R.id.collect_line;

    public static final int file_more = com.yhej.yzj.R.id.file_more;

    public static final int layoutPdf = com.yhej.yzj.R.id.layoutPdf;

    public static final int layoutExcel = com.yhej.yzj.R.id.layoutExcel;

    public static final int layoutPpt = com.yhej.yzj.R.id.layoutPpt;

    public static final int layoutZip = com.yhej.yzj.R.id.layoutZip;

    public static final int layoutVideo = com.yhej.yzj.R.id.layoutVideo;

    public static final int layoutAudio = com.yhej.yzj.R.id.layoutAudio;

    public static final int layoutWord = com.yhej.yzj.R.id.layoutWord;

    public static final int layoutTxt = com.yhej.yzj.R.id.layoutTxt;

    public static final int layoutOther = com.yhej.yzj.R.id.layoutOther;

    public static final int btnClear = com.yhej.yzj.R.id.btnClear;
}
