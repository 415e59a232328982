/*
 * Receives org-list results: an empty state, orgs to show with a search flag, or a loaded org
 * list.
 */
package app.contact.invite;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

public interface OrgListCallback {
    void showEmpty(boolean can);
    void showOrgs(List<OrgInfo> organizations,boolean canShowSearch);
    void onOrgsLoaded(List<OrgInfo> list);

}
