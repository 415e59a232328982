/*
 * Display contract for selecting persons: messages, title, editable mode, the selected path ids
 * and person info from a SearchResultView.
 */
package app.contacts;

import java.util.List;

import contact.view.SearchResultView;

public interface PersonSelectView {
    void showMessage(String msg);
    void setSelected(List<String> selectPathIds);
    void showTitle(String title);
    void setEditable(boolean isEditable);
    void showPersonInfo(SearchResultView resultView);
}
