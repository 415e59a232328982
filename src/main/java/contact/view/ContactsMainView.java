/*
 * Callbacks a contacts home screen implements so that a presenter can push contact lists, person
 * details, section and header data and list state to it. The presenter drives it through show and
 * append calls plus loading, refreshing, empty and error signals. Implementations decide how each
 * list is rendered and merged.
 */
package contact.view;

import com.melvenix.android.domain.PhoneContact;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.List;

import contactlist.ContactFilter;
import contactlist.ContactHeader;
import contactlist.ContactItem;
import contactlist.ContactSection;
import contactlist.ContactTag;

import medal.MedalInfo;

public interface ContactsMainView {
    void showFirstPage(List<ContactItem> firstPage);

    void setRefreshing(boolean refreshing);

    void showPersonDetail(PersonDetail personDetail, PersonInfo personInfo);

    void showEmpty();

    /**
     * cs, xf and timeOut are passed through as they are; this contract gives them no further
     * meaning.
     */
    void showSearchResult(String cs, boolean xf, boolean timeOut);

    void setTabIndex(int tabIndex);

    void showGroups(List<ContactItem> oldGroupList);

    void showError(String message);

    void showRecent(List<ContactItem> recentContactItems);

    /**
     * This and appendPhoneContacts take the same two boolean flags after the list.
     */
    void showPhoneContacts(List<PhoneContact> PeoplePhoneContacts, boolean showFriend, boolean setIndexing);

    void setLoading(boolean loading);

    void showHeader(ContactHeader contactHeader);

    void showTags(List<ContactTag> contactTags);

    void showFilter(ContactFilter contactFilter);

    void setShowSearch(boolean hideSearch);

    void showContacts(List<ContactItem> oldContacts);

    void appendContacts(List<ContactItem> oldContacts);

    void appendPhoneContacts(List<PhoneContact> peoplePhoneContacts, boolean showFriend, boolean setIndexing);

    void showSection(ContactSection contactSection);

    void showMiniApps(List<MedalInfo> miniApps);

    /**
     * Receives an id string rather than an image object.
     */
    void setCardImgId(String cardImgId);
}
