/*
 * Base view holder for the picker grid: bind forwards to the subclass's bindItem, and the size,
 * extra-data and check-state hooks do nothing unless a subclass overrides them.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    BaseMpVHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T t) {
        bindItem(t);
    }

    abstract void bindItem(T t);

    public void setItemSize(int[] itemSize) {

    }

    public void setExtraData(HashMap<String, String> extraData) {

    }

    public void updateCheckState(boolean singleType, boolean isChecked, int checkIndex) {

    }

}
