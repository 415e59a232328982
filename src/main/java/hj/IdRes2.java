package hj;

import com.yhej.yzj.R;

/**
 * View ids of the v10 tips popup layouts.
 */
public class IdRes2 {
    public static final int tips_title = R.id.tips_title;
    public static final int tips_key_line_left = R.id.tips_key_line_left;
    public static final int tips_key_line_right = R.id.tips_key_line_right;
}
