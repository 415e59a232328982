package mh;

import com.yhej.yzj.R;

/**
 * Layouts of the smart-attendance home and its offline upload screen.
 */
public final class Layouts {
    public static final int act_smart_attend_home = R.layout.act_smart_attend_home;
    public static final int act_upload_offline = R.layout.act_upload_offline;
    public static final int layout_comm_toast = R.layout.layout_comm_toast;
}
