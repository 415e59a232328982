/*
 * Callbacks for a phone-contacts screen. A presenter uses it to show phone people, a single person
 * or recommended partners, and to toggle the search bar, header, footer, refreshing, loading and
 * enabled state. It can also clear the list or show an empty state.
 */
package contact.view;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface PhoneContactsView {
    void showEmptyState();

    void showPartners(List<RecommendPartnerInfo> partners);

    void showPhonePerson(PhonePeople phonePeople);

    void setRefreshing(boolean refreshing);

    void setShowSearch(boolean show);

    void setShowHeader(boolean show);

    void setShowFooter(boolean show);

    void clearList();

    void showPhonePeople(List<PhonePeople> phonePeopleList);

    void showLoading();

    void setEnabled(boolean isEnable);
}
