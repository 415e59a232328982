package res;

/**
 * String ids of the app center management screens.
 */
public final class StringRes {
    public static final int m_appcenter_manage = com.yhej.yzj.R.string.m_appcenter_manage;
    public static final int colleage_search_header_searchBtn_text = com.yhej.yzj.R.string.colleage_search_header_searchBtn_text;
}
