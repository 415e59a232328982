/*
 * Carries out a confirmed deletion: it records the delete by the entry's id, removes the entry at
 * the clicked row's bound position from the popup's items list, refreshes the adapter, then hands
 * the removed entry to the popup's listener if one is set.
 */
package com.galvonex.im.group.filter.view;

import android.view.View;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.utils.dialog.MyDialogBase;

import qo.FilterOperationRecorder;

class DeleteConfirmListener implements MyDialogBase.DialogClickListener {
    private final GroupClassifyEntity selectedItem;
    private final ItemClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        FilterOperationRecorder.getInstance().recordDelete(selectedItem.id);
        itemClickListener.GroupFilterPopupWindow.items.remove(itemClickListener.position);
        itemClickListener.GroupFilterPopupWindow.adapter.notifyItemRemoved(itemClickListener.position);
        // Rebinding every row from the removed position onward gives each later row a new
        // ItemClickListener holding its shifted position; without this those rows would keep their
        // old index, and a later delete would remove the wrong entry.
        itemClickListener.GroupFilterPopupWindow.adapter.notifyItemRangeChanged(itemClickListener.position,
                itemClickListener.GroupFilterPopupWindow.items.size());
        if (itemClickListener.GroupFilterPopupWindow.listener != null) {
            itemClickListener.GroupFilterPopupWindow.listener.onItemDeleted(selectedItem);
        }
    }

    public DeleteConfirmListener(ItemClickListener itemClickListener, GroupClassifyEntity selectedItem) {
        this.itemClickListener = itemClickListener;
        this.selectedItem = selectedItem;
    }
}
