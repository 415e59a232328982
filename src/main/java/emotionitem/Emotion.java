package emotionitem;

/**
 * One emotion of a package: its bundled image (resId), the remote image name (empty when only
 * the bundled image exists) and its display name.
 */
public class Emotion {

    private int resId;
    private String image;
    private String name;

    public int getResId() {
        return resId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
