package app.res.anim;

/**
 * String resource ids of the app center screens, pointing at the app's R.
 */
public final class StringRes2 {
    public static final int m_appcenter_edit_support_mobile = com.yhej.yzj.R.string.m_appcenter_edit_support_mobile;
    public static final int m_appcenter_edit_support_desktop = com.yhej.yzj.R.string.m_appcenter_edit_support_desktop;
    public static final int m_appcenter_edit_support_support_web = com.yhej.yzj.R.string.m_appcenter_edit_support_support_web;
    public static final int m_appcenter_edit_only_support = com.yhej.yzj.R.string.m_appcenter_edit_only_support;
    public static final int m_appcenter_edit_not_support = com.yhej.yzj.R.string.m_appcenter_edit_not_support;
    public static final int m_appcenter_custom_hide_hint = com.yhej.yzj.R.string.m_appcenter_custom_hide_hint;
    public static final int m_appcenter_custom_show_hint = com.yhej.yzj.R.string.m_appcenter_custom_show_hint;
    public static final int m_app_center_toast_50 = com.yhej.yzj.R.string.m_app_center_toast_50;
    public static final int app_operation_1 = com.yhej.yzj.R.string.app_operation_1;
    public static final int app_operation_3 = com.yhej.yzj.R.string.app_operation_3;
    public static final int app_operation_4 = com.yhej.yzj.R.string.app_operation_4;
    public static final int app_operation_5 = com.yhej.yzj.R.string.app_operation_5;
    public static final int app_operation_6 = com.yhej.yzj.R.string.app_operation_6;
    public static final int app_operation_7 = com.yhej.yzj.R.string.app_operation_7;
    public static final int app_operation_8 = com.yhej.yzj.R.string.app_operation_8;
}
