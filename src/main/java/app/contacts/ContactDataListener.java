/*
 * Lets a caller install an ExtFriendTagView listener and ask for a data reload.
 */
package app.contacts;

import contact.view.ExtFriendTagView;

public interface ContactDataListener {
    void setSettingsListener(ExtFriendTagView listener);

    void reload();
}
