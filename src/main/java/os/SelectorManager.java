package os;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message selectors of the app in the order they are asked: register appends one,
 * registerFirst puts one in front of all others.
 */
public final class SelectorManager {

    private static final SelectorManager INSTANCE = new SelectorManager();

    private final CopyOnWriteArrayList<Selector> selectors = new CopyOnWriteArrayList<>();

    private SelectorManager() {
    }

    public static SelectorManager getInstance() {
        return INSTANCE;
    }

    public void register(Selector selector) {
        selectors.addIfAbsent(selector);
    }

    public void registerFirst(Selector selector) {
        selectors.remove(selector);
        selectors.add(0, selector);
    }

    /** A selector of messages (IM messages, merged records, files, images, refreshes). */
    public interface Selector {
    }
}
