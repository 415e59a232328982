package app.resources;

/**
 * View ids of the common list rows, app center rows and loading footer, as ids of the app's generated R.
 */
public final class IdRes2 {

    private IdRes2() {
    }

    public static final int app_center_list_item = com.yhej.yzj.R.id.app_center_list_item;

    public static final int app_center_list_item_label = com.yhej.yzj.R.id.app_center_list_item_label;

    public static final int app_center_list_item_logo = com.yhej.yzj.R.id.app_center_list_item_logo;

    public static final int app_center_list_item_right_icon = com.yhej.yzj.R.id.app_center_list_item_right_icon;

    public static final int app_center_list_item_tv_add = com.yhej.yzj.R.id.app_center_list_item_tv_add;

    public static final int app_center_list_item_tv_del = com.yhej.yzj.R.id.app_center_list_item_tv_del;

    public static final int app_center_list_item_tv_name = com.yhej.yzj.R.id.app_center_list_item_tv_name;

    public static final int avatar = com.yhej.yzj.R.id.avatar;

    public static final int avatar_layout = com.yhej.yzj.R.id.avatar_layout;

    public static final int bottom_line = com.yhej.yzj.R.id.bottom_line;

    public static final int common_item_withavatar_iv_top = com.yhej.yzj.R.id.common_item_withavatar_iv_top;

    public static final int common_loading_lottie = com.yhej.yzj.R.id.common_loading_lottie;

    public static final int contact_person_delete_btn = com.yhej.yzj.R.id.contact_person_delete_btn;

    public static final int contact_status_iv_icon = com.yhej.yzj.R.id.contact_status_iv_icon;

    public static final int contact_status_ll_root = com.yhej.yzj.R.id.contact_status_ll_root;

    public static final int contact_status_tv_content = com.yhej.yzj.R.id.contact_status_tv_content;

    public static final int createTimeMin = com.yhej.yzj.R.id.createTimeMin;

    public static final int fileSize = com.yhej.yzj.R.id.fileSize;

    public static final int first_line_text = com.yhej.yzj.R.id.first_line_text;

    public static final int group_class_consumer = com.yhej.yzj.R.id.group_class_consumer;

    public static final int group_class_icon = com.yhej.yzj.R.id.group_class_icon;

    public static final int include_auth_type = com.yhej.yzj.R.id.include_auth_type;

    public static final int iv_auth_type = com.yhej.yzj.R.id.iv_auth_type;

    public static final int iv_free_call = com.yhej.yzj.R.id.iv_free_call;

    public static final int iv_send_msg = com.yhej.yzj.R.id.iv_send_msg;

    public static final int layout_app_extra = com.yhej.yzj.R.id.layout_app_extra;

    public static final int left_check_icon = com.yhej.yzj.R.id.left_check_icon;

    public static final int left_first_avatar_layout = com.yhej.yzj.R.id.left_first_avatar_layout;

    public static final int llName = com.yhej.yzj.R.id.llName;

    public static final int ll_head = com.yhej.yzj.R.id.ll_head;

    public static final int outside_friends_icon = com.yhej.yzj.R.id.outside_friends_icon;

    public static final int relation__bottom_icon = com.yhej.yzj.R.id.relation__bottom_icon;

    public static final int right_arrow = com.yhej.yzj.R.id.right_arrow;

    public static final int right_btn = com.yhej.yzj.R.id.right_btn;

    public static final int right_icon = com.yhej.yzj.R.id.right_icon;

    public static final int rl_freecall_and_sendmsg_root = com.yhej.yzj.R.id.rl_freecall_and_sendmsg_root;

    public static final int rl_right_operate_view = com.yhej.yzj.R.id.rl_right_operate_view;

    public static final int root = com.yhej.yzj.R.id.root;

    public static final int second_layout = com.yhej.yzj.R.id.second_layout;

    public static final int second_line_text = com.yhej.yzj.R.id.second_line_text;

    public static final int table_layout = com.yhej.yzj.R.id.table_layout;

    public static final int third_text = com.yhej.yzj.R.id.third_text;

    public static final int time = com.yhej.yzj.R.id.time;

    public static final int tv_auth_type = com.yhej.yzj.R.id.tv_auth_type;

    public static final int tv_bout = com.yhej.yzj.R.id.tv_bout;

    public static final int tv_contact_person_icon = com.yhej.yzj.R.id.tv_contact_person_icon;

    public static final int tv_fileowner = com.yhej.yzj.R.id.tv_fileowner;

    public static final int tv_free = com.yhej.yzj.R.id.tv_free;

    public static final int tv_icon_manager = com.yhej.yzj.R.id.tv_icon_manager;

    public static final int tv_part_time = com.yhej.yzj.R.id.tv_part_time;

    public static final int tv_type = com.yhej.yzj.R.id.tv_type;

    public static final int view_clickable = com.yhej.yzj.R.id.view_clickable;

    public static final int ivCheck = com.yhej.yzj.R.id.ivCheck;

    public static final int ivPic = com.yhej.yzj.R.id.ivPic;

    public static final int maskGif = com.yhej.yzj.R.id.maskGif;

    public static final int rlSelect = com.yhej.yzj.R.id.rlSelect;

    public static final int rootLayout = com.yhej.yzj.R.id.rootLayout;

    public static final int tag_media_item_data = com.yhej.yzj.R.id.tag_media_item_data;

    public static final int tvCheck = com.yhej.yzj.R.id.tvCheck;

    public static final int tvDuration = com.yhej.yzj.R.id.tvDuration;
}
