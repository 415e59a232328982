package mh;

import com.yhej.yzj.R;

/**
 * Icons of the smart-attendance home and its shortcut.
 */
public final class ShortcutIcons {
    public static final int ic_sa_shortcut = R.drawable.ic_sa_shortcut;
    public static final int ic_attend_suc_big = R.drawable.ic_attend_suc_big;
    public static final int ic_attend_alert_big = R.drawable.ic_attend_alert_big;
    public static final int ic_attend_suc_small = R.drawable.ic_attend_suc_small;
}
