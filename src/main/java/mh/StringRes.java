package mh;

import com.yhej.yzj.R;

/**
 * Texts of the smart-attendance home and its navigation.
 */
public final class StringRes {
    public static final int sa_title_my_record = R.string.sa_title_my_record;
    public static final int sa_title_smart_attend_shortcut = R.string.sa_title_smart_attend_shortcut;
    public static final int sa_set_ok = R.string.sa_set_ok;
    public static final int sa_set_failed = R.string.sa_set_failed;
}
