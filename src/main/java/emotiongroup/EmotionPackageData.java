package emotiongroup;

import java.util.List;

import emotionitem.Emotion;

/**
 * An emotion package: its type (0 character, 1 custom, 2 asset or gif expression), the base URL
 * its images are relative to and all its emotions.
 */
public class EmotionPackageData {
    private final int type;
    private final String baseUrl;
    private final List<Emotion> emotions;

    public EmotionPackageData(int type, String baseUrl, List<Emotion> emotions) {
        this.type = type;
        this.baseUrl = baseUrl;
        this.emotions = emotions;
    }

    public int getType() {
        return type;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }
}
