package face;

/**
 * Animations of the face screens.
 */
public final class anim {
    public static final int hold = com.yhej.yzj.R.anim.hold;
    public static final int anim_top_to_bottom_out = com.yhej.yzj.R.anim.anim_top_to_bottom_out;
}
