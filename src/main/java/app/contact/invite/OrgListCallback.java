package app.contact.invite;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * Receives loading state, loaded organizations and search results from organization search.
 */
public interface OrgListCallback {
    void onLoading(boolean can);
    void onOrgsLoaded(List<OrgInfo> organizations,boolean canShowSearch);
    void onSearchResult(List<OrgInfo> list);

}
