package res;

/**
 * Drawable resources of the popups in this module, as ids of the app's generated R.
 */
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static final int m_search_feedback_qrcode = com.yhej.yzj.R.drawable.m_search_feedback_qrcode;

    public static final int m_search_yun_icon = com.yhej.yzj.R.drawable.m_search_yun_icon;

    public static final int popup_radius_mid_normal = com.yhej.yzj.R.drawable.popup_radius_mid_normal;
}
