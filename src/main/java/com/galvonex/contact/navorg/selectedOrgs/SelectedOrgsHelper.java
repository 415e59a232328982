package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.OrgInfo;

/**
 * Marks departments selected whole in the org pickers; a department counts as selected when it
 * or its parent is.
 */
public final class SelectedOrgsHelper {

    private SelectedOrgsHelper() {
    }

    public static boolean isOrgSelected(String parentId, String orgId) {
        SelectedOrgsManager manager = SelectedOrgsManager.getInstance();
        return manager.contains(orgId) || manager.contains(parentId);
    }

    public static void setOrgSelected(OrgInfo org, boolean selected, boolean showMe) {
        if (!selected) {
            SelectedOrgsManager.getInstance().remove(org.id);
            return;
        }
        SelectedOrg selectedOrg = new SelectedOrg();
        selectedOrg.orgId = org.id;
        selectedOrg.showMe = showMe;
        SelectedOrgsManager.getInstance().put(selectedOrg);
    }
}
