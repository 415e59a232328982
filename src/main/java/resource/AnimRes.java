package resource;

/**
 * anim resources of the media picker's preview page, as ids of the app's generated R.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int down_out = com.yhej.yzj.R.anim.down_out;
}
