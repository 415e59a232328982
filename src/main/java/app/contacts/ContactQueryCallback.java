/*
 * Query-side operations for contact search: react to query changes, show or clear saved history,
 * set a RoleTagView listener and save a search with extra and ts values.
 */
package app.contacts;

import java.util.List;

import contact.view.RoleTagView;

public interface ContactQueryCallback {
    void onQueryChanged(String query);

    void showHistory(List<String> historys);
    void clearHistory();
    void setQueryListener(RoleTagView listener);

    void saveSearch(String query, String extra, String ts);
}
