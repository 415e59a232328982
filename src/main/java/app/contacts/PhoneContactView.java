/*
 * Presenter contract for phone contacts: installs a PhoneContactsView listener, adds people, and
 * tracks selected and total counts, the display position, tip text, name visibility and an empty
 * state.
 */
package app.contacts;

import com.melvenix.android.domain.PhonePeople;

import contact.view.PhoneContactsView;

public interface PhoneContactView extends mvp.IPresenter {
    void setNameVisible(String name, boolean visble);
    void setListener(PhoneContactsView listener);
    void setVisible(boolean visble);

    void showTip(String total, int visble);
    void setPosition(int displayPosition);

    void addPeople(PhonePeople phonePeople);
    void setCount(int selectCount);
    void setTotal(int total);

    void showEmpty();
}
