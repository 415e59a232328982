package app.res.anim;

/**
 * Layout resource ids of the app center screens, pointing at the app's R.
 */
public final class LayoutRes {
    public static final int m_appcenter_app_person_selected_item = com.yhej.yzj.R.layout.m_appcenter_app_person_selected_item;
    public static final int m_appcenter_app_scope_selected_item = com.yhej.yzj.R.layout.m_appcenter_app_scope_selected_item;
    public static final int m_appcenter_app_sort_item = com.yhej.yzj.R.layout.m_appcenter_app_sort_item;
    public static final int m_appcenter_act_app_manage = com.yhej.yzj.R.layout.m_appcenter_act_app_manage;
    public static final int app_center_common_tag = com.yhej.yzj.R.layout.app_center_common_tag;
    public static final int m_appcenter_act_app_search = com.yhej.yzj.R.layout.m_appcenter_act_app_search;
}
