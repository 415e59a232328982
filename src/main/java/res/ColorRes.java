package res;

/**
 * Colour ids used by the attendance screens.
 */
public final class ColorRes {
    public static final int fc2 = com.yhej.yzj.R.color.fc2;
    public static final int fc31 = com.yhej.yzj.R.color.fc31;
    public static final int fc32 = com.yhej.yzj.R.color.fc32;
    public static final int fc7 = com.yhej.yzj.R.color.fc7;
    public static final int fc18 = com.yhej.yzj.R.color.fc18;
    public static final int sa_status_fc18_blue = com.yhej.yzj.R.color.sa_status_fc18_blue;
    public static final int sa_status_fc7_green = com.yhej.yzj.R.color.sa_status_fc7_green;
    public static final int bg2 = com.yhej.yzj.R.color.bg2;
}
