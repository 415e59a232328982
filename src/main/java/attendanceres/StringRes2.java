package attendanceres;

import com.yhej.yzj.R;

/**
 * Texts of the smart-attendance overtime rows.
 */
public final class StringRes2 {
    public static final int sa_tip_over_time_approval_1 = R.string.sa_tip_over_time_approval_1;
    public static final int sa_tip_over_time_approval_2 = R.string.sa_tip_over_time_approval_2;
    public static final int sa_tip_hand_up = R.string.sa_tip_hand_up;
}
