package actionmodel;

/**
 * One row of a bottom action sheet: its text, text colour and the type the sheet reports when the
 * row is picked.
 */
public class ServerClock {
    private final int textResId;
    private final int colorResId;
    private final int type;

    private ServerClock(int textResId, int colorResId, int type) {
        this.textResId = textResId;
        this.colorResId = colorResId;
        this.type = type;
    }

    /**
     * A row showing the string textResId in the colour colorResId.
     */
    public static ServerClock newColorModel(int textResId, int colorResId, int type) {
        return new ServerClock(textResId, colorResId, type);
    }

    public int getTextResId() {
        return textResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getType() {
        return type;
    }
}
