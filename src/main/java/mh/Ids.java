package mh;

import com.yhej.yzj.R;

/**
 * View ids of the smart-attendance home and its offline upload screen.
 */
public final class Ids {
    public static final int maskView = R.id.maskView;
    public static final int rl_water_mark = R.id.rl_water_mark;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_setting = R.id.iv_setting;
    public static final int btnAttendStateBtn = R.id.btnAttendStateBtn;
    public static final int rl_statistics = R.id.rl_statistics;
    public static final int rl_cloud_work = R.id.rl_cloud_work;
    public static final int rl_attend_rule = R.id.rl_attend_rule;
    public static final int tvClassInfoShortName = R.id.tvClassInfoShortName;
    public static final int tv_attend_date = R.id.tv_attend_date;
    public static final int rlException = R.id.rlException;
    public static final int attendEnvLayout = R.id.attendEnvLayout;
    public static final int llUserStatusAndMap = R.id.llUserStatusAndMap;
    public static final int listView = R.id.listView;
    public static final int ptr_list = R.id.ptr_list;
    public static final int ptr_suggest = R.id.ptr_suggest;
    public static final int map_container = R.id.map_container;
    public static final int attendStatusLayout = R.id.attendStatusLayout;
    public static final int recordRV = R.id.recordRV;
    public static final int bottomBar = R.id.bottomBar;
    public static final int tvUploadTip = R.id.tvUploadTip;
    public static final int btnUpload = R.id.btnUpload;
    public static final int llUploadAll = R.id.llUploadAll;
    public static final int rootLayout = R.id.rootLayout;
    public static final int tvToast = R.id.tvToast;
    public static final int ivToast = R.id.ivToast;
}
