package res;

/**
 * Layout resources of the popups and rows in this module, as ids of the app's generated R.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int item_organ_menu = com.yhej.yzj.R.layout.item_organ_menu;

    public static final int item_organ_menu_text = com.yhej.yzj.R.layout.item_organ_menu_text;

    public static final int meeting_dialog_vs_ban = com.yhej.yzj.R.layout.meeting_dialog_vs_ban;

    public static final int meeting_dialog_vs_setting = com.yhej.yzj.R.layout.meeting_dialog_vs_setting;

    public static final int meeting_dialog_vs_privacy = com.yhej.yzj.R.layout.meeting_dialog_vs_privacy;

    public static final int meeting_item_banned = com.yhej.yzj.R.layout.meeting_item_banned;

    public static final int meeting_dialog_vs_title = com.yhej.yzj.R.layout.meeting_dialog_vs_title;

    public static final int pop_filter_sort = com.yhej.yzj.R.layout.pop_filter_sort;

    public static final int meeting_dialog_vs_transfer_host = com.yhej.yzj.R.layout.meeting_dialog_vs_transfer_host;

    public static final int meeting_act_vs_file_list = com.yhej.yzj.R.layout.meeting_act_vs_file_list;

    public static final int meeting_item_share_file = com.yhej.yzj.R.layout.meeting_item_share_file;

    public static final int multi_images_frame = com.yhej.yzj.R.layout.multi_images_frame;
}
