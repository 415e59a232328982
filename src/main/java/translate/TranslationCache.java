package translate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message translations running now, by message id, and the one thread their states are
 * written on.
 */
public class TranslationCache {
    private static final TranslationCache INSTANCE = new TranslationCache();

    private final Set<String> translating = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TranslationCache getInstance() {
        return INSTANCE;
    }

    public boolean isTranslating(String msgId) {
        return msgId != null && translating.contains(msgId);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
