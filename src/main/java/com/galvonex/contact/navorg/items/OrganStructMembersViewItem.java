package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * One member row of the organisation: the person (null for an empty row), his position in the
 * organisation, the state of his check mark and whether a divider follows the row. The search
 * screen fills an empty row and changes its check mark as the selection changes.
 */
public class OrganStructMembersViewItem {

    /** The check mark: checked, unchecked, not changeable, or not shown. */
    public enum SelectCircleType {
        SELECT, UN_SELECT, DISABLE, GONE
    }

    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    private SelectCircleType selectCircleType = SelectCircleType.UN_SELECT;
    private boolean showDivider;

    public OrganStructMembersViewItem() {
    }

    public OrganStructMembersViewItem(PersonDetail personDetail, OrgInfo orgInfo, SelectCircleType selectCircleType, boolean showDivider) {
        this.personDetail = personDetail;
        this.orgInfo = orgInfo;
        this.selectCircleType = selectCircleType;
        this.showDivider = showDivider;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public SelectCircleType getSelectState() {
        return selectCircleType;
    }

    public SelectCircleType getSelectCircleType() {
        return selectCircleType;
    }

    public void setSelectCircleType(SelectCircleType selectCircleType) {
        this.selectCircleType = selectCircleType;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
