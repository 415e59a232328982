package app.resources;

/**
 * Drawable resources of the list rows and image requests, as ids of the app's generated R.
 */
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static final int app_img_app_normal = com.yhej.yzj.R.drawable.app_img_app_normal;

    public static final int bg_dept_group_icon = com.yhej.yzj.R.drawable.bg_dept_group_icon;

    public static final int bg_ext_group_icon = com.yhej.yzj.R.drawable.bg_ext_group_icon;

    public static final int bg_linkspace_group_icon = com.yhej.yzj.R.drawable.bg_linkspace_group_icon;

    public static final int bg_role_group_icon = com.yhej.yzj.R.drawable.bg_role_group_icon;

    public static final int common_img_people = com.yhej.yzj.R.drawable.common_img_people;

    public static final int relation_company = com.yhej.yzj.R.drawable.relation_company;

    public static final int selector_bg_btn_invite = com.yhej.yzj.R.drawable.selector_bg_btn_invite;

    public static final int shadow_left = com.yhej.yzj.R.drawable.shadow_left;

    public static final int bg_gallery_item_uncheck_mp = com.yhej.yzj.R.drawable.bg_gallery_item_uncheck_mp;

    public static final int bg_theme_galley_checked_mp = com.yhej.yzj.R.drawable.bg_theme_galley_checked_mp;

    public static final int common_select_check = com.yhej.yzj.R.drawable.common_select_check;

    public static final int common_select_uncheck = com.yhej.yzj.R.drawable.common_select_uncheck;

    public static final int dm_img_forpic_default_mp = com.yhej.yzj.R.drawable.dm_img_forpic_default_mp;

    public static final int image_default_pic = com.yhej.yzj.R.drawable.image_default_pic;
}
