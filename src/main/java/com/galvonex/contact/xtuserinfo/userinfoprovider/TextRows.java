package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The plain text row the person card's providers show their item in.
 */
final class TextRows {

    private TextRows() {
    }

    /** A full-width text row with 16dp padding, for a list in parent. */
    static TextView newRow(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
