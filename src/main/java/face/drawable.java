package face;

/**
 * Art of the face screens.
 */
public final class drawable {
    public static final int selector_attend_btn_state_inner = com.yhej.yzj.R.drawable.selector_attend_btn_state_inner;
    public static final int selector_attend_btn_state_out = com.yhej.yzj.R.drawable.selector_attend_btn_state_out;
    public static final int biz_face_btn_circle_blue_select = com.yhej.yzj.R.drawable.biz_face_btn_circle_blue_select;
}
