package app.resources;

import com.yhej.yzj.R;

/**
 * Colours of the common list rows.
 */
public class ColorRes2 {
    public static final int invites_colleagues_point = R.color.invites_colleagues_point;
    public static final int fc6 = R.color.fc6;
    public static final int dividing_line = R.color.dividing_line;
    public static final int selector_text_fc18_fc18_50 = R.color.selector_text_fc18_fc18_50;
}
