package recent;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory list of recently contacted numbers. It is dropped whenever the user dials, so the
 * next reader builds it anew with the new call in it.
 */
public final class RecentContacts {

    private static final List<String> NUMBERS = new ArrayList<>();

    private RecentContacts() {
    }

    public static synchronized void clear() {
        NUMBERS.clear();
    }
}
