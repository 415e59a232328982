package res;

/**
 * Layout ids of the open-mode popup, as ids of the app's generated R.
 */
public final class RLayout {

    private RLayout() {
    }

    public static final int layout_open_mode = com.yhej.yzj.R.layout.layout_open_mode;

    public static final int act_local_file_preview = com.yhej.yzj.R.layout.act_local_file_preview;

    public static final int act_local_file_open_manage = com.yhej.yzj.R.layout.act_local_file_open_manage;
}
