package res;

/**
 * Colour ids of the meeting screens.
 */
public final class MeetingColorIds {
    public static final int fcu6 = com.yhej.yzj.R.color.fcu6;
}
