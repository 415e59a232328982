package com.galvonex.ui.adapter;

import com.melvenix.android.domain.AppLink;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of the app-message search results (SearchAppMsgActivity).
 */
public class SearchAppMsgAdapter {

    private final List<AppLink> items = new ArrayList<>();

    /** Replaces the rows (a new search). */
    public void setItems(List<AppLink> list) {
        items.clear();
        items.addAll(list);
    }

    /** Appends the rows of the next page. */
    public void addItems(List<AppLink> list) {
        items.addAll(list);
    }
}
