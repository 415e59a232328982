package attendanceres;

import com.yhej.yzj.R;

/**
 * Icons of the smart-attendance overtime expand row.
 */
public final class ShortcutIcons {
    public static final int ic_sa_hand_up = R.drawable.ic_sa_hand_up;
    public static final int ic_sa_expand = R.drawable.ic_sa_expand;
}
