package res;

/**
 * Colour ids of the meeting screens.
 */
public final class MeetingColorIds {
    public static final int fcu6 = com.yhej.yzj.R.color.fcu6;
    public static final int fcu3 = com.yhej.yzj.R.color.fcu3;
    public static final int fcu5 = com.yhej.yzj.R.color.fcu5;
    public static final int meeting_dialog_content_bg = com.yhej.yzj.R.color.meeting_dialog_content_bg;
    public static final int fc4 = com.yhej.yzj.R.color.fc4;
    public static final int fct2 = com.yhej.yzj.R.color.fct2;
    public static final int fcu1_70 = com.yhej.yzj.R.color.fcu1_70;
    public static final int meeting_normal_item_divider = com.yhej.yzj.R.color.meeting_normal_item_divider;
    public static final int fcu4_95 = com.yhej.yzj.R.color.fcu4_95;
    public static final int meeting_icon_light = com.yhej.yzj.R.color.meeting_icon_light;
}
