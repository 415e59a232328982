package imageres;

/**
 * View ids of the image crop screen.
 */
public final class ImageEditIds {
    public static final int ucrop = com.yhej.yzj.R.id.ucrop;
}
