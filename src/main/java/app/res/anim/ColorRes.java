package app.res.anim;

/**
 * Colour resource ids of the app center screens, pointing at the app's R.
 */
public final class ColorRes {
    public static final int fc1 = com.yhej.yzj.R.color.fc1;
    public static final int fc2 = com.yhej.yzj.R.color.fc2;
    public static final int fc3 = com.yhej.yzj.R.color.fc3;
}
