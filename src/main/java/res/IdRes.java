package res;

/**
 * View ids of rows looked up by view holders.
 */
public final class IdRes {
    public static final int llRoot = com.yhej.yzj.R.id.llRoot;
    public static final int tvStatus = com.yhej.yzj.R.id.tvStatus;
    public static final int ivStatus = com.yhej.yzj.R.id.ivStatus;
    public static final int tvOutsideMask = com.yhej.yzj.R.id.tvOutsideMask;
    public static final int tvClockTime = com.yhej.yzj.R.id.tvClockTime;
    public static final int tvDate = com.yhej.yzj.R.id.tvDate;
    public static final int ivPhoto = com.yhej.yzj.R.id.ivPhoto;
    public static final int tvRemark = com.yhej.yzj.R.id.tvRemark;
    public static final int tvPicNum = com.yhej.yzj.R.id.tvPicNum;
    public static final int tvDelete = com.yhej.yzj.R.id.tvDelete;
    public static final int llAttachment = com.yhej.yzj.R.id.llAttachment;
    public static final int meeting_item_banned_name = com.yhej.yzj.R.id.meeting_item_banned_name;
    public static final int meeting_item_banned_avatar = com.yhej.yzj.R.id.meeting_item_banned_avatar;
    public static final int meeting_item_banned_cancel = com.yhej.yzj.R.id.meeting_item_banned_cancel;
    public static final int rfl_delete = com.yhej.yzj.R.id.rfl_delete;
    public static final int tag_sa_photo_item_data = com.yhej.yzj.R.id.tag_sa_photo_item_data;
    public static final int tvNeedMark = com.yhej.yzj.R.id.tvNeedMark;
    public static final int rootLayout = com.yhej.yzj.R.id.rootLayout;
    public static final int search_header = com.yhej.yzj.R.id.search_header;
    public static final int fl_list = com.yhej.yzj.R.id.fl_list;
    public static final int rv_manage_app_list = com.yhej.yzj.R.id.rv_manage_app_list;
    public static final int search_no_result = com.yhej.yzj.R.id.search_no_result;
    public static final int tv_no_result_tip = com.yhej.yzj.R.id.tv_no_result_tip;
    public static final int loading_progress = com.yhej.yzj.R.id.loading_progress;
    public static final int rv_saerch_app_list = com.yhej.yzj.R.id.rv_saerch_app_list;
}
