package mh;

/**
 * View ids of the attendance place search screen.
 */
public final class IdRes {
    public static final int txtSearchedit = com.yhej.yzj.R.id.txtSearchedit;
    public static final int search_header_clear = com.yhej.yzj.R.id.search_header_clear;
    public static final int searchBtn = com.yhej.yzj.R.id.searchBtn;
    public static final int recycler_view = com.yhej.yzj.R.id.recycler_view;
    public static final int search_bar = com.yhej.yzj.R.id.search_bar;
    public static final int iv_loc = com.yhej.yzj.R.id.iv_loc;
    public static final int tv_feature = com.yhej.yzj.R.id.tv_feature;
    public static final int tv_address = com.yhej.yzj.R.id.tv_address;
    public static final int select_area = com.yhej.yzj.R.id.select_area;
}
