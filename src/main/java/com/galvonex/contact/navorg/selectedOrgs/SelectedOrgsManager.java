package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments picked in the org structure screen, kept for the process until a picker's
 * caller clears them.
 */
public final class SelectedOrgsManager {

    private static final SelectedOrgsManager INSTANCE = new SelectedOrgsManager();

    private final List<OrgInfo> orgs = new ArrayList<>();

    private SelectedOrgsManager() {
    }

    public static SelectedOrgsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        orgs.clear();
    }
}
