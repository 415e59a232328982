package com.galvonex.contact.adapters;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

/**
 * The org search list: title, person, department and "show more" rows, each drawn by the binder
 * registered for its class after initialize().
 */
public class OrganSearchAdapter extends MultiTypeAdapter {

    public OrganSearchAdapter(List<?> items) {
        super(items);
    }

    /** Starts with no binders; the screen registers one per row class next. */
    public void initialize() {
        setup();
    }
}
