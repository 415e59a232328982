package event;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted when the group app lists have changed and must be loaded again. An event that names a
 * group app, group or org narrows the reload to it; the plain event reloads everything.
 */
public class AppListChangedEvent {

    private String groupAppId;
    private Group group;
    private String orgId;

    public String getGroupAppId() {
        return groupAppId;
    }

    public Group getGroup() {
        return group;
    }

    public String getOrgId() {
        return orgId;
    }
}
