package presence;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The persons whose computer (PC) online state the open chats want to follow.
 */
public final class PcOnlineStore {

    private static final PcOnlineStore INSTANCE = new PcOnlineStore();

    private final Set<String> watched = Collections.synchronizedSet(new HashSet<String>());

    private PcOnlineStore() {
    }

    public static PcOnlineStore getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following personId; following it again changes nothing.
     */
    public void watch(String personId) {
        if (personId != null) {
            watched.add(personId);
        }
    }
}
