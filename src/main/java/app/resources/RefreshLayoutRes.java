package app.resources;

/**
 * Layout ids of the pull-to-refresh header and footer, pointing at the app's R.
 */
public final class RefreshLayoutRes {
    public static final int v9_layout_refresh_header = com.yhej.yzj.R.layout.v9_layout_refresh_header;
    public static final int common_loading = com.yhej.yzj.R.layout.common_loading;
}
