package banner;

/**
 * A tip shown in the meeting banner.
 */
public class BannerTip {
    private final String text;

    public BannerTip(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** A tip without text shows nothing. */
    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
