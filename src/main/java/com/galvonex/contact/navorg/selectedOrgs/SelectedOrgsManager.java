package com.galvonex.contact.navorg.selectedOrgs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The departments picked in the org structure screens (by org id), kept for the process until a
 * picker's caller clears them.
 */
public final class SelectedOrgsManager {

    private static final SelectedOrgsManager INSTANCE = new SelectedOrgsManager();

    private final Map<String, SelectedOrg> orgs = new LinkedHashMap<>();

    private SelectedOrgsManager() {
    }

    public static SelectedOrgsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(SelectedOrg org) {
        orgs.put(org.orgId, org);
    }

    public synchronized void remove(String orgId) {
        orgs.remove(orgId);
    }

    public synchronized boolean contains(String orgId) {
        return orgId != null && orgs.containsKey(orgId);
    }

    public synchronized void clear() {
        orgs.clear();
    }
}
