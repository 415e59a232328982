package mh;

/**
 * Layouts of the attendance place search screen.
 */
public final class LayoutRes {
    public static final int act_attend_search_location = com.yhej.yzj.R.layout.act_attend_search_location;
    public static final int layout_select_location_item = com.yhej.yzj.R.layout.layout_select_location_item;
}
