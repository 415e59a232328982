package com.galvonex.ui.view.draglistview;

import android.view.View;

import java.util.List;

/**
 * The DragListView adapter with what the app sort board adds: the items under the name itemList, whether the
 * delete buttons show (edit mode) and their click listener.
 */
public abstract class DragItemAdapter<T, VH extends com.woxthebox.draglistview.DragItemAdapter.ViewHolder>
        extends com.woxthebox.draglistview.DragItemAdapter<T, VH> {

    protected List<T> itemList;
    protected boolean canDelete;
    protected View.OnClickListener clickListener;

    @Override
    public void setItemList(List<T> itemList) {
        super.setItemList(itemList);
        this.itemList = itemList;
    }

    /** Shows the delete buttons (edit mode) or hides them. */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        notifyDataSetChanged();
    }
}
