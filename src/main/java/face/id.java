package face;

/**
 * View ids of the face screens.
 */
public final class id {
    public static final int previewView = com.yhej.yzj.R.id.previewView;
    public static final int btnCancel = com.yhej.yzj.R.id.btnCancel;
    public static final int btnAction = com.yhej.yzj.R.id.btnAction;
    public static final int enrollGuideLayout = com.yhej.yzj.R.id.enrollGuideLayout;
    public static final int enrollProgressLayout = com.yhej.yzj.R.id.enrollProgressLayout;
    public static final int rlNewCloudAttBottom = com.yhej.yzj.R.id.rlNewCloudAttBottom;
    public static final int rl_bottom = com.yhej.yzj.R.id.rl_bottom;
    public static final int btnClose = com.yhej.yzj.R.id.btnClose;
    public static final int btnCloseNew = com.yhej.yzj.R.id.btnCloseNew;
    public static final int recognizeStatusLayout = com.yhej.yzj.R.id.recognizeStatusLayout;
    public static final int btnActionNew = com.yhej.yzj.R.id.btnActionNew;
    public static final int tvNewAction = com.yhej.yzj.R.id.tvNewAction;
}
