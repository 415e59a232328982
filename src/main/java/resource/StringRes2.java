package resource;

/**
 * string resources of the media picker's preview page, as ids of the app's generated R.
 */
public final class StringRes2 {

    private StringRes2() {
    }

    public static final int mp_video_not_support_format = com.yhej.yzj.R.string.mp_video_not_support_format;

    public static final int mp_i_know = com.yhej.yzj.R.string.mp_i_know;

    public static final int mp_share_video_over_limit = com.yhej.yzj.R.string.mp_share_video_over_limit;

    public static final int mp_ok = com.yhej.yzj.R.string.mp_ok;

    public static final int mp_gif_over_limit = com.yhej.yzj.R.string.mp_gif_over_limit;

    public static final int mp_max_select_count_limit = com.yhej.yzj.R.string.mp_max_select_count_limit;

    public static final int mp_confirm = com.yhej.yzj.R.string.mp_confirm;

    public static final int mp_send = com.yhej.yzj.R.string.mp_send;
}
