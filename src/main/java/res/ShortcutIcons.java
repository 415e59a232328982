package res;

/**
 * Drawable ids of attendance icons.
 */
public final class ShortcutIcons {
    public static final int ic_offline_waiting = com.yhej.yzj.R.drawable.ic_offline_waiting;
    public static final int ic_offline_failed = com.yhej.yzj.R.drawable.ic_offline_failed;
    public static final int ic_offline_ok = com.yhej.yzj.R.drawable.ic_offline_ok;
    public static final int ic_mask_photo_offline = com.yhej.yzj.R.drawable.ic_mask_photo_offline;
    public static final int ic_photo_upload_small = com.yhej.yzj.R.drawable.ic_photo_upload_small;
    public static final int image_default_pic = com.yhej.yzj.R.drawable.image_default_pic;
    public static final int selector_attend_btn_state_inner = com.yhej.yzj.R.drawable.selector_attend_btn_state_inner;
    public static final int selector_attend_btn_state_out = com.yhej.yzj.R.drawable.selector_attend_btn_state_out;
    public static final int ic_tip_wifi_normal = com.yhej.yzj.R.drawable.ic_tip_wifi_normal;
    public static final int ic_tip_location = com.yhej.yzj.R.drawable.ic_tip_location;
    public static final int ic_tip_relocation = com.yhej.yzj.R.drawable.ic_tip_relocation;
    public static final int ic_mask_convert = com.yhej.yzj.R.drawable.ic_mask_convert;
    public static final int notify_small_icon = com.yhej.yzj.R.drawable.notify_small_icon;
    public static final int notif_large_icon = com.yhej.yzj.R.drawable.notif_large_icon;
}
