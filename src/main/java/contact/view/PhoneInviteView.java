/*
 * Callbacks for inviting phone contacts into a group: toasts, a single invite, a people list with
 * an optional province display, the group, errors, and a query for whether an invite is in
 * progress.
 */
package contact.view;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

public interface PhoneInviteView {
    void showToast(String message);

    void showInvite(PhonePeople phonePeople);

    void showPhonePeople(List<PhonePeople> phonePeopleList, boolean showProvince);

    void showGroup(Group group);

    boolean isInviting();

    void showError(String message);
}
