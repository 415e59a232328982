package com.galvonex.contact.navorg.selectedOrgs;

/**
 * A department as the selection knows it: selected whole in a picker (showMe: the signed-in user
 * counts among its persons), or, in a reply, the department a person belongs to.
 */
public class SelectedOrg {

    public String orgId;
    public boolean showMe;
}
