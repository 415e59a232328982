package resources;

import com.yhej.yzj.R;

/**
 * Drawables of the title bar.
 */
public class DrawableResources {
    public static final int selector_nav_btn_back_dark = R.drawable.selector_nav_btn_back_dark;
}
