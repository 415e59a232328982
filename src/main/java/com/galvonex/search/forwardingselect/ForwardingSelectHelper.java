package com.galvonex.search.forwardingselect;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import search.ui.SearchQuery;

/**
 * Keeps the persons picked on a search screen. The list is the screen's own (also shown by its
 * adapter), so picks change it in place; persons are told apart by id.
 */
public class ForwardingSelectHelper {

    private final List<PersonDetail> selectedList;

    public ForwardingSelectHelper(Activity activity, SearchQuery query, List<PersonDetail> selectedList) {
        this.selectedList = selectedList;
        if (query != null) {
            query.setSelectHelper(this);
        }
    }

    /** Adds person when select is true, else takes it out. */
    public void addPerson(PersonDetail person, boolean select) {
        if (person == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < selectedList.size(); i++) {
            if (TextUtils.equals(selectedList.get(i).id, person.id)) {
                index = i;
                break;
            }
        }
        if (select && index < 0) {
            selectedList.add(person);
        } else if (!select && index >= 0) {
            selectedList.remove(index);
        }
    }

    public List<PersonDetail> getSelectedList() {
        return selectedList;
    }
}
