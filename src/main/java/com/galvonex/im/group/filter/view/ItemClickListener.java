/*
 * Handles a tap on a filter row. In edit mode it ignores entries that cannot be deleted, then
 * shows a confirmation dialog whose confirm handler is a DeleteConfirmListener that uses this
 * listener's popup and bind-time position. Otherwise it moves the selection to this row, refreshes
 * the old and new rows, dismisses the popup and reports the chosen entry.
 */
package com.galvonex.im.group.filter.view;

import android.view.View;

import com.yhej.yzj.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.view.GroupFilterPopupWindow.GroupFilterAdapter;
import com.galvonex.utils.dialog.DialogUtils;

class ItemClickListener implements View.OnClickListener {
    final GroupFilterAdapter GroupFilterAdapter;

    final GroupFilterPopupWindow GroupFilterPopupWindow;

    final int	 position;

    @Override
    public void onClick(View v) {
        // The entity comes from the tag that bind set on the row container.
        GroupClassifyEntity selectedItem = (GroupClassifyEntity) v.getTag();
        if (GroupFilterAdapter.editMode) {

            if(!selectedItem.isCanDelete){
                return;
            }
            if (GroupFilterPopupWindow.items == null) {
                return;
            }
            // The message is the make_sure_delete_filter string formatted with the entry's name.
            DialogUtils.showConfirmDialog(GroupFilterPopupWindow.activity,
                    GroupFilterPopupWindow.activity.getString(R.string.tips),
                    String.format(GroupFilterPopupWindow.activity.getString(R.string.make_sure_delete_filter), selectedItem.name),
                    GroupFilterPopupWindow.activity.getString(R.string.cancel), null,
                    GroupFilterPopupWindow.activity.getString(R.string.sure),
                    new DeleteConfirmListener(this, selectedItem)
            );

        } else {
            // Refreshes the previously selected row, then the new one, so only one highlight
            // remains; the popup is dismissed before the listener hears of the choice.
            GroupFilterAdapter.notifyItemChanged(GroupFilterAdapter.selectedPosition);
            GroupFilterAdapter.selectedPosition = position;
            GroupFilterPopupWindow.selectedId = selectedItem.id;
            GroupFilterAdapter.notifyItemChanged(position);
            GroupFilterPopupWindow.dismiss();
            if (GroupFilterPopupWindow.listener != null) {
                GroupFilterPopupWindow.listener.onItemSelected(selectedItem);
            }
        }
    }

    ItemClickListener(GroupFilterPopupWindow groupFilterPopupWindow,GroupFilterAdapter GroupFilterAdapter, int position) {
        this.GroupFilterPopupWindow = groupFilterPopupWindow;

        this.GroupFilterAdapter = GroupFilterAdapter;
        this.position = position;
    }
}
