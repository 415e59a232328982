package res;

/**
 * Colour resources of the popups in this module, as ids of the app's generated R.
 */
public final class ColorRes2 {

    private ColorRes2() {
    }

    public static final int bg2 = com.yhej.yzj.R.color.bg2;

    public static final int fc1 = com.yhej.yzj.R.color.fc1;

    public static final int theme_fc18 = com.yhej.yzj.R.color.theme_fc18;

    public static final int transparent = com.yhej.yzj.R.color.transparent;
}
