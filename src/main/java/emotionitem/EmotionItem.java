package emotionitem;

/**
 * One cell of an emotion grid page: the emotion, the type of its package (0 character, 1
 * custom, 2 asset or gif expression) and the base URL its package images are relative to.
 */
public class EmotionItem {

    private Emotion emotion;
    private int type;
    private String baseUrl;

    public Emotion getEmotion() {
        return emotion;
    }

    public int getType() {
        return type;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setEmotion(Emotion emotion) {
        this.emotion = emotion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
