package orgitem;

import com.dornemex.eas.eclite.model.OrgInfo;

/**
 * A list entry of the organisation page that stands for one organisation.
 */
public class EventBus {

    private final OrgInfo orgInfo;

    public EventBus(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }
}
