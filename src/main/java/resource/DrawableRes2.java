package resource;

/**
 * drawable resources of the media picker's preview page, as ids of the app's generated R.
 */
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static final int common_select_check = com.yhej.yzj.R.drawable.common_select_check;

    public static final int common_select_uncheck = com.yhej.yzj.R.drawable.common_select_uncheck;

    public static final int selector_nav_back_dark_v8_mp = com.yhej.yzj.R.drawable.selector_nav_back_dark_v8_mp;
}
