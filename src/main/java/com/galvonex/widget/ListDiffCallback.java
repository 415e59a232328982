/*
 * DiffUtil callback over snapshots of two lists. Items match by equals(), and every matched pair
 * counts as unchanged contents, so DiffUtil reports insertions, removals and moves but no content
 * changes.
 */
package com.galvonex.widget;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDiffCallback<T> extends DiffUtil.Callback {

    private List<T> oldList, newList;

    public ListDiffCallback(final List<T> source, final List<T> destination) {
        // Copies keep the positions DiffUtil queries stable even if the caller edits its lists
        // afterwards.
        oldList = new ArrayList<>(source);
        newList = new ArrayList<>(destination);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition,
                                   final int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition,
                                      final int newItemPosition) {
        return true;
    }

}
