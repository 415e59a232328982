package emotion;

import java.util.HashMap;
import java.util.Map;

import model.EmotionData;

/**
 * The stickers the app sends by itself (the greeting to a new contact), by key. A sticker is sent
 * with its key as file id.
 */
public final class EmotionStore {

    private static final EmotionStore INSTANCE = new EmotionStore();

    private final Map<String, EmotionData> stickers = new HashMap<>();

    private EmotionStore() {
        add("xiaoluo_hi", "Hi");
    }

    public static EmotionStore getInstance() {
        return INSTANCE;
    }

    private void add(String key, String name) {
        stickers.put(key, new EmotionData(1, key, key, name));
    }

    /** The sticker with key; null when there is none. */
    public EmotionData find(String key) {
        return stickers.get(key);
    }
}
