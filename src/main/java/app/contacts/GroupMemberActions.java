/*
 * Selection operations for building a group's member set. Single persons, whole Group objects and
 * phone contacts are added or removed. Multi-select and select-all can be toggled, and
 * confirmSelection finishes the choice.
 */
package app.contacts;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import contact.view.PhoneInviteView;

public interface GroupMemberActions {

    void dismissDialog();

    void clearSelection();

    void removeMember(String personId);

    void setGroupState(boolean isCheck, Group group);

    void setAllSelected(boolean isAll);

    void setMultiSelect(boolean multi);

    void removeGroup(Group group);

    /**
     * Converts a phone contact into the PersonDetail form that setMembers and containsMember work
     * with.
     */
    PersonDetail toPersonDetail(PhonePeople people);

    void setCallback(PhoneInviteView phoneInviteView);

    void addPhonePeople(PhonePeople people);

    void confirmSelection();

    void addGroup(Group group);

    void setMembers(List<PersonDetail> teamMembers);

    /**
     * These two checks test whether a phone contact or a person is already in the given list.
     */
    boolean containsPhone(PhonePeople people, List<PhonePeople> groupPhonePeople);

    boolean containsMember(PersonDetail member, List<PersonDetail> teamMembers);

}
