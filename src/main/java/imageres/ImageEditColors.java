package imageres;

/**
 * Colours of the image crop screen.
 */
public final class ImageEditColors {
    public static final int black = com.yhej.yzj.R.color.black;
}
