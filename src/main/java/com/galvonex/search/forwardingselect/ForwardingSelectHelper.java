package com.galvonex.search.forwardingselect;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import search.ui.SearchQuery;

/**
 * Keeps the persons picked on the forward search screen, in the list the screen hands in.
 */
public class ForwardingSelectHelper {

    private final List<PersonDetail> selected;

    public ForwardingSelectHelper(Activity activity, SearchQuery query, List<PersonDetail> selected) {
        this.selected = selected;
    }

    /** Adds person (once) when select, else removes it; persons match by id. */
    public void addPerson(PersonDetail person, boolean select) {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).id != null && selected.get(i).id.equals(person.id)) {
                selected.remove(i);
            }
        }
        if (select) {
            selected.add(person);
        }
    }

    public List<PersonDetail> getSelectedList() {
        return selected;
    }
}
