/*
 * Presenter contract for picking group members: takes an Intent, opens the search page, adds
 * persons, marks whole groups selected, reports whether a person is selected and hides loading.
 */
package app.contacts;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import contact.view.GroupMembersView;

public interface GroupSettingsView extends mvp.IPresenter {
    void setIntent(Intent intent);

    void showSearchPage();

    void addPerson(PersonDetail detail);
    void setGroupSelected(boolean isSelected, Group group);
    boolean isSelected(PersonDetail detail);
    void setPersonListener(GroupMembersView listener);

    void hideLoading();
}
