package app.contact.invite;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * Lists, expands and searches organizations; results arrive through the OrgListCallback set with
 * setCallback.
 */
public interface OrgSearchController {
    public void setLevel(int level);
    public void setCallback(OrgListCallback callback);
    public void search(String object, boolean isInitiativeSearch);

    public void loadChildren(String parentId);

    public void expand(String orgId);

    public boolean isSameList(List<OrgInfo> first, List<OrgInfo> second);

}
