/*
 * Base RecyclerView holder for photo grid rows: bind forwards each item to the subclass's
 * bindData, and the shared list provider lets a row look at the whole photo list rather than only
 * its own item.
 */
package com.galvonex.attendance.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BasePhotoVHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private PhotoListProvider<T> listProvider;

    BasePhotoVHolder(@NonNull View itemView, PhotoListProvider<T> listProvider) {
        super(itemView);
        this.listProvider = listProvider;
    }

    public void bind(T data) {
        bindData(data);
    }

    abstract void bindData(T data);

    public PhotoListProvider<T> getListProvider() {
        return listProvider;
    }

    public interface PhotoListProvider<T> {
        List<T> getItems();
    }

}
