package mh;

import com.yhej.yzj.R;

/**
 * Icons of the smart-attendance home and its shortcut.
 */
public final class ShortcutIcons {
    public static final int ic_sa_shortcut = R.drawable.ic_sa_shortcut;
}
