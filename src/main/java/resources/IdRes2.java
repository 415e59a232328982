package resources;

/**
 * View ids of the pull-to-refresh header, pointing at the app's R.
 */
public final class IdRes2 {
    public static final int lt_pulldown_arrow = com.yhej.yzj.R.id.lt_pulldown_arrow;
    public static final int tv_pulldown_arrow = com.yhej.yzj.R.id.tv_pulldown_arrow;
    public static final int tv_pulldown_refresh = com.yhej.yzj.R.id.tv_pulldown_refresh;
    public static final int lt_pulldown_refresh = com.yhej.yzj.R.id.lt_pulldown_refresh;
    public static final int iv_refresh_success = com.yhej.yzj.R.id.iv_refresh_success;
    public static final int tv_refresh_success = com.yhej.yzj.R.id.tv_refresh_success;
}
