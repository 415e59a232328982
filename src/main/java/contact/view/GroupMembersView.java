/*
 * Callbacks for a group member screen: a member list together with the ids already selected, an
 * empty state, an error message and the group itself.
 */
package contact.view;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface GroupMembersView {

    /**
     * selectedIds is typed as ArrayList, not List.
     */
    void showMembers(List<PersonDetail> list, ArrayList<String> selectedIds);

    void showEmptyMembers();

    void showError(String message);

    void showGroup(Group group);
}
