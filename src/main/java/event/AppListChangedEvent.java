package event;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted when the group app lists have changed and must be loaded again. An event that names a
 * group app, group or org narrows the reload to it; the plain event reloads everything. The chat
 * screen fills in which chat (group, public account or user) it is for.
 */
public class AppListChangedEvent {

    private String groupAppId;
    private Group group;
    private String orgId;
    private String publicId;
    private String toUserId;

    public String getGroupAppId() {
        return groupAppId;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
