package contactlist;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * A tag chip shown on the contacts home page, and an organisation row of a person's card: the
 * department (title, orgName) or the job title (title, value, viceJobTitle) of the person.
 */
public class ContactTag {

    private String title;
    private String value;
    private String orgId;
    private String orgName;
    private String viceJobTitle;
    private String tagText;
    private Enum<?> itemType;
    private PersonInfo personInfo;
    private boolean first;
    private boolean mainDepartment;
    private boolean partJob;
    private boolean showDivider;
    private boolean clickable = true;
    private boolean showTag;
    private boolean showMore;
    private boolean showExpand;
    private boolean showCollapse;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The job title of a job-title row. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setViceJobTitle(String viceJobTitle) {
        this.viceJobTitle = viceJobTitle;
    }

    public String getViceJobTitle() {
        return viceJobTitle;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagText() {
        return tagText;
    }

    public void setItemType(Enum<?> itemType) {
        this.itemType = itemType;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setMainDepartment(boolean mainDepartment) {
        this.mainDepartment = mainDepartment;
    }

    public boolean isMainDepartment() {
        return mainDepartment;
    }

    public void setPartJob(boolean partJob) {
        this.partJob = partJob;
    }

    public boolean isPartJob() {
        return partJob;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public boolean isShowTag() {
        return showTag;
    }

    /** Whether the row carries the expand/collapse control; showExpand and showCollapse say which. */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowCollapse(boolean showCollapse) {
        this.showCollapse = showCollapse;
    }

    public boolean isShowCollapse() {
        return showCollapse;
    }
}
