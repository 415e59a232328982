package jl;

import java.util.HashMap;
import java.util.Map;

/**
 * Enterprises (by ERP id) that start the app through a launcher alias of their own: the index of
 * that alias in LauncherAliases.ALIASES. The build registers no such enterprise, so find answers
 * null and the default alias is used.
 */
public final class ErpConfig {

    public static final class Entry {
        public final String erpId;
        public final int index;

        Entry(String erpId, int index) {
            this.erpId = erpId;
            this.index = index;
        }
    }

    private static final Map<String, Entry> ENTRIES = new HashMap<>();

    private ErpConfig() {
    }

    /** The entry of the enterprise with erpId, or null when it has none. */
    public static Entry find(String erpId) {
        return erpId == null ? null : ENTRIES.get(erpId);
    }
}
