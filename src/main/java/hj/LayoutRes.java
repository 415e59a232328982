package hj;

import com.yhej.yzj.R;

/**
 * Layouts of the v10 tips popup.
 */
public class LayoutRes {
    public static final int pop_v10_tips_layout1 = R.layout.pop_v10_tips_layout1;
    public static final int pop_v10_tips_layout2 = R.layout.pop_v10_tips_layout2;
    public static final int pop_v10_tips_layout3 = R.layout.pop_v10_tips_layout3;
    public static final int pop_v10_tips_title_only = R.layout.pop_v10_tips_title_only;
}
