package emotionmodel;

/**
 * Told when the long-press preview of an emotion opens (true) and closes (false), so the
 * surrounding pager can stop scrolling meanwhile.
 */
public interface EmotionPreViewListener {
    void onPreViewChanged(boolean isPreView);
}
