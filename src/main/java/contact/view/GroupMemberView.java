/*
 * Lets a presenter show messages, ask whether a search is running, and refresh the shown group.
 */
package contact.view;

import com.dornemex.eas.eclite.model.Group;

public interface GroupMemberView {
    void showMessage(String msg);

    boolean isSearching();

    void updateGroup(Group group, boolean isSearch);
}
