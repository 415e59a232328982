package com.galvonex.ui.side;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.group.abs.SideAdapter;

/**
 * The index bar beside a list: one letter a row; tapping a letter scrolls the bound list to the
 * first row under it.
 */
public class SideLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private SideAdapter<?> adapter;

    public SideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void bindRecyclerView(RecyclerView recyclerView, SideAdapter<?> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    /** Shows names (the index letters), one a row; null shows none. */
    public void setDataResource(String[] names) {
        removeAllViews();
        if (names == null) {
            return;
        }
        for (final String name : names) {
            TextView letter = new TextView(getContext());
            letter.setText(name);
            letter.setGravity(Gravity.CENTER);
            letter.setOnClickListener(v -> scrollTo(name));
            addView(letter);
        }
    }

    private void scrollTo(String name) {
        int pos = adapter == null ? -1 : adapter.getPositionForGroup(name);
        if (pos >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }
}
