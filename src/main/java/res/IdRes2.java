package res;

/**
 * View ids of the popups in this module, as ids of the app's generated R.
 */
public final class IdRes2 {

    private IdRes2() {
    }

    public static final int cm_icon = com.yhej.yzj.R.id.cm_icon;

    public static final int cm_text = com.yhej.yzj.R.id.cm_text;

    public static final int feed_back_group_header_icon = com.yhej.yzj.R.id.feed_back_group_header_icon;

    public static final int feedback_qrcode_iv = com.yhej.yzj.R.id.feedback_qrcode_iv;

    public static final int feedback_root = com.yhej.yzj.R.id.feedback_root;

    public static final int ll_active = com.yhej.yzj.R.id.ll_active;

    public static final int ll_create = com.yhej.yzj.R.id.ll_create;

    public static final int tv_active = com.yhej.yzj.R.id.tv_active;

    public static final int tv_create = com.yhej.yzj.R.id.tv_create;
}
