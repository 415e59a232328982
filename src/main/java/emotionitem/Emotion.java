package emotionitem;

/**
 * One emotion of a package: its bundled image (resId), the remote image name (empty when only
 * the bundled image exists) and its display name.
 */
public class Emotion {

    private int resId;
    private String image;
    private String name;
    /** The remote animated image name; empty when the emotion has none. */
    private String gif;

    public Emotion() {
    }

    /** A remote emotion known by its image (a file id), as the user collected it. */
    public Emotion(String image) {
        this.image = image;
    }

    public int getResId() {
        return resId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getGif() {
        return gif;
    }
}
