package ck;

import com.dornemex.eas.eclite.model.OrgInfo;

/**
 * One department row of the org search list: the department, its check box (shown or not,
 * checked when the whole department is selected) and whether a divider follows the row.
 */
public class DepartmentItem {

    private OrgInfo orgInfo;
    private boolean checked;
    private boolean showCheckBox;
    private boolean showDivider;

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
