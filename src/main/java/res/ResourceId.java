package res;

/**
 * View ids of the gallery view, as ids of the app's generated R.
 */
public final class ResourceId {

    private ResourceId() {
    }

    public static final int multi_images_frame_root = com.yhej.yzj.R.id.multi_images_frame_root;

    public static final int multi_images_frame_top_container = com.yhej.yzj.R.id.multi_images_frame_top_container;

    public static final int tv_indicator = com.yhej.yzj.R.id.tv_indicator;

    public static final int viewer = com.yhej.yzj.R.id.viewer;

    public static final int btIvSave = com.yhej.yzj.R.id.btIvSave;

    public static final int go_to_group_pic = com.yhej.yzj.R.id.go_to_group_pic;

    public static final int tv_original = com.yhej.yzj.R.id.tv_original;
}
