package model;

/**
 * One emotion of the chat emotion panel. type -1 is the "add" button, -2 the delete key; value is
 * the text or key the emotion stands for, imagePath its picture and name its label.
 */
public class EmotionData {

    private final int type;
    private final String value;
    private final String imagePath;
    private final String name;

    public EmotionData(int type, String value, String imagePath, String name) {
        this.type = type;
        this.value = value;
        this.imagePath = imagePath;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    /** The key the emotion is sent with (its value). */
    public String getId() {
        return value;
    }

    /** Where the emotion's picture is (its image path). */
    public String getUrl() {
        return imagePath;
    }
}
