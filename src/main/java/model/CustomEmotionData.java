package model;

/**
 * An emotion the user added to the panel; its value is the key it is stored under.
 */
public class CustomEmotionData extends EmotionData {

    public CustomEmotionData(int type, String value, String imagePath, String name) {
        super(type, value, imagePath, name);
    }
}
