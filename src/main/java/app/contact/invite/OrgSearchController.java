/*
 * Contract for loading and searching orgs by level. Results go to the OrgListCallback set through
 * setView, and it also offers a check that compares two org lists.
 */
package app.contact.invite;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

public interface OrgSearchController {
    public void setType(int level);
    public void setView(OrgListCallback callback);
    public void searchOrgs(String object);

    public void loadOrgs(String parentId);

    public void loadSubOrgs(String orgId, boolean notifyEmpty);

    public boolean containsAllOrgs(List<OrgInfo> first, List<OrgInfo> second);

}
