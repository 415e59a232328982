package app.resources;

import com.yhej.yzj.R;

/**
 * The CommonListItem attributes a list row reads from its XML.
 */
public class StyleableRes {
    public static final int[] CommonListItem = R.styleable.CommonListItem;
    public static final int CommonListItem_show_avator = R.styleable.CommonListItem_show_avator;
    public static final int CommonListItem_show_second_text = R.styleable.CommonListItem_show_second_text;
    public static final int CommonListItem_show_right_text = R.styleable.CommonListItem_show_right_text;
    public static final int CommonListItem_show_outter_icon = R.styleable.CommonListItem_show_outter_icon;
    public static final int CommonListItem_show_third_text = R.styleable.CommonListItem_show_third_text;
    public static final int CommonListItem_show_right_icon = R.styleable.CommonListItem_show_right_icon;
    public static final int CommonListItem_avatar_layout_height = R.styleable.CommonListItem_avatar_layout_height;
    public static final int CommonListItem_avatar_layout_padding = R.styleable.CommonListItem_avatar_layout_padding;
    public static final int CommonListItem_avatar_layout_margin = R.styleable.CommonListItem_avatar_layout_margin;
    public static final int CommonListItem_show_right_arrow = R.styleable.CommonListItem_show_right_arrow;
    public static final int CommonListItem_right_text_color = R.styleable.CommonListItem_right_text_color;
    public static final int CommonListItem_right_text_size = R.styleable.CommonListItem_right_text_size;
}
