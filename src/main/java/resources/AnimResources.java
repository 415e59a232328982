package resources;

import com.yhej.yzj.R;

/**
 * Activity transition animations.
 */
public class AnimResources {
    public static final int activity_in_from_right = R.anim.activity_in_from_right;
    public static final int hold = R.anim.hold;
}
