package mobilecontact;

import com.melvenix.android.domain.PhonePeople;

import java.util.List;

/**
 * The phone-contact picker as LocalMobileContactPresenter drives it.
 */
public interface ContactView {

    /** The contacts to list; fromFilter marks a filter result, which may clear the list. */
    void showContacts(List<PhonePeople> contacts, boolean fromFilter);

    /** Whether the filter let every contact through (only then may all be selected at once). */
    void setAllMatched(boolean allMatched);
}
