/*
 * View-side contract for contact search, typed against ContactSearchView: key display, result
 * list, and the empty, no-more, error and toast states.
 */
package app.contacts;

import java.util.List;

import model.AppConfigItem;

public interface ContactSearchPresenter extends mvp.IView<ContactSearchView> {
    void showSearchKey(String key);
    void showEmptyView();
    void showToast(String msg);
    void showContacts(List<AppConfigItem> list);
    void showNoMore();
    void refreshList();
    void showError();
}
