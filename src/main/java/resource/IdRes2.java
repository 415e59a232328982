package resource;

/**
 * id resources of the media picker's preview page, as ids of the app's generated R.
 */
public final class IdRes2 {

    private IdRes2() {
    }

    public static final int titlebar = com.yhej.yzj.R.id.titlebar;

    public static final int tv_send_image = com.yhej.yzj.R.id.tv_send_image;

    public static final int gallery = com.yhej.yzj.R.id.gallery;

    public static final int bottom_bar = com.yhej.yzj.R.id.bottom_bar;

    public static final int bottom_original_pic = com.yhej.yzj.R.id.bottom_original_pic;

    public static final int bottom_original_text = com.yhej.yzj.R.id.bottom_original_text;

    public static final int tv_edit = com.yhej.yzj.R.id.tv_edit;
}
