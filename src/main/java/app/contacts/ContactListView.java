/*
 * Display contract for a contact list: person items, app-center groups, the paging footer state,
 * the refresh indicator and whether loading more is allowed.
 */
package app.contacts;

import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

import app.appcenter2.AppInfo;

public interface ContactListView {
    void showPersons(List<contactlist.ContactItem> list);
    void showGroups(List<AppInfo> list);
    void setFooterState(LoadingFooter.State state);
    void setRefreshing(boolean refreshing);
    void setLoadMoreEnabled(boolean enabled);
}
