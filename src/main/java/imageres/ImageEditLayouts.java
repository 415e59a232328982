package imageres;

/**
 * Layouts of the image crop screen.
 */
public final class ImageEditLayouts {
    public static final int image_crop_activity = com.yhej.yzj.R.layout.image_crop_activity;
}
