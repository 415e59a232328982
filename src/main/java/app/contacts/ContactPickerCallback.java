/*
 * Picker operations: bind a ContactListView, load, filter by key, update one item, and set a
 * person's checked flag.
 */
package app.contacts;

public interface ContactPickerCallback {
    void clearData();

    void updateItem(contactlist.ContactItem data, int position);
    void setView(ContactListView view);
    void updateState(String personId, int flag, boolean checked);
    void loadData();
    void filter(String key);
}
