package personlist;

import android.content.Context;

import com.galvonex.contact.commperson.persondatas.PersonInitData;

import t9.ContactClickEvent;

/**
 * Feeds a person list: the persons it starts with, searches among them, removals.
 */
public interface PersonListPresenter {

    void setContext(Context context);

    void setView(PersonListView view);

    void setListType(int listType);

    void setGroupId(String groupId);

    /** The persons to list; shown at once when they are there. */
    void setInitData(PersonInitData initData);

    /** Shows the persons whose name or phone holds the text; all of them for empty text. */
    void search(String text);

    void removeSelectedPerson(ContactClickEvent event);
}
