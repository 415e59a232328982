package attendanceres;

import com.yhej.yzj.R;

/**
 * Row layouts of the smart-attendance home list.
 */
public final class Layouts {
    public static final int item_clock_comm = R.layout.item_clock_comm;
    public static final int item_clock_empty = R.layout.item_clock_empty;
    public static final int item_clock_inner_free = R.layout.item_clock_inner_free;
    public static final int item_clock_outside_free = R.layout.item_clock_outside_free;
    public static final int item_over_time = R.layout.item_over_time;
    public static final int item_over_time_op = R.layout.item_over_time_op;
}
