package jl;

import erp.ErpLookup;

/**
 * The launcher alias an ERP binding uses, from the same table as {@link ErpLookup}.
 */
public final class ErpConfig {

    private ErpConfig() {
    }

    /** The entry of erpId, or null when the table has none. */
    public static Entry find(String erpId) {
        ErpLookup.ErpInfo info = ErpLookup.find(erpId);
        return info == null ? null : new Entry(info.entranceIndex);
    }

    public static final class Entry {
        /** Index into gl.LauncherAliases.ALIASES. */
        public final int index;

        Entry(int index) {
            this.index = index;
        }
    }
}
