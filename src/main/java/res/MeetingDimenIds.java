package res;

/**
 * Dimension ids of the meeting screens.
 */
public final class MeetingDimenIds {
    public static final int meeting_dp_0 = com.yhej.yzj.R.dimen.meeting_dp_0;
    public static final int meeting_dp_54 = com.yhej.yzj.R.dimen.meeting_dp_54;
    public static final int meeting_dp_divider = com.yhej.yzj.R.dimen.meeting_dp_divider;
    public static final int meeting_dp_4 = com.yhej.yzj.R.dimen.meeting_dp_4;
    public static final int meeting_dp_68 = com.yhej.yzj.R.dimen.meeting_dp_68;
    public static final int v10_spacing_dz1 = com.yhej.yzj.R.dimen.v10_spacing_dz1;
    public static final int v10_spacing_dz3 = com.yhej.yzj.R.dimen.v10_spacing_dz3;
}
