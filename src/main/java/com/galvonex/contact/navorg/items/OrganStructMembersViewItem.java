package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * One member row of the organisation: the person (null for an empty row), his position in the
 * organisation, the state of his check mark and whether a divider follows the row.
 */
public class OrganStructMembersViewItem {

    /** The check mark: checked, unchecked, not changeable, or not shown. */
    public enum SelectState {
        SELECT, UN_SELECT, DISABLE, GONE
    }

    private final PersonDetail personDetail;
    private final OrgInfo orgInfo;
    private final SelectState selectState;
    private final boolean showDivider;

    public OrganStructMembersViewItem(PersonDetail personDetail, OrgInfo orgInfo, SelectState selectState, boolean showDivider) {
        this.personDetail = personDetail;
        this.orgInfo = orgInfo;
        this.selectState = selectState;
        this.showDivider = showDivider;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
