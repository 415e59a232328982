package mj;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The contact-invite screen as InviteContactPresenter drives it.
 */
public interface InviteContactView {

    void showLoading();

    void onLoadComplete();

    /** Loading is over: the list replaces the permission and empty hints. */
    void showContactList(boolean show);

    /** The section letters of the loaded list, e.g. "ABZ#"; "" when there are none. */
    void onIndexLettersLoaded(String letters);

    void onSearchResult(List<PersonDetail> list, boolean finished);

    /** Persons already added (the group's members), shown as not selectable. */
    void onAddedPersonsLoaded(List<PersonDetail> list);
}
