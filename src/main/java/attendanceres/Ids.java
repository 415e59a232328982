package attendanceres;

import com.yhej.yzj.R;

/**
 * View ids of the smart-attendance home rows.
 */
public final class Ids {
    public static final int rl_over_time = R.id.rl_over_time;
    public static final int tv_over_time = R.id.tv_over_time;
    public static final int divider = R.id.divider;
    public static final int tv_op = R.id.tv_op;
    public static final int ic_op = R.id.ic_op;
    public static final int tvClockTypeFirstMask = R.id.tvClockTypeFirstMask;
    public static final int rll_clock_type = R.id.rll_clock_type;
    public static final int tv_address = R.id.tv_address;
}
