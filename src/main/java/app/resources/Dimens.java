package app.resources;

/**
 * Dimension resource ids, pointing at the app's R.
 */
public final class Dimens {
    public static final int yzj_image_corners_radius = com.yhej.yzj.R.dimen.yzj_image_corners_radius;
    public static final int common_dp_divider = com.yhej.yzj.R.dimen.common_dp_divider;
}
