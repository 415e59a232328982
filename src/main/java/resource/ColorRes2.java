package resource;

/**
 * color resources of the media picker's preview page, as ids of the app's generated R.
 */
public final class ColorRes2 {

    private ColorRes2() {
    }

    public static final int transparent = com.yhej.yzj.R.color.transparent;

    public static final int fc1_50 = com.yhej.yzj.R.color.fc1_50;

    public static final int fc6 = com.yhej.yzj.R.color.fc6;
}
