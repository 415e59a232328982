package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import yzj.multitype.ItemViewBinder;

/**
 * A person card provider that shows its item in one plain text row.
 */
abstract class TextRowViewProvider<T> extends ItemViewBinder<T, TextRowViewProvider.ViewHolder> {

    protected final Activity activity;

    TextRowViewProvider(Activity activity) {
        this.activity = activity;
    }

    /** A full-width text row with 16dp padding. */
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item) {
        show((TextView) holder.itemView, item);
    }

    /** Shows item in the row. */
    protected abstract void show(TextView view, T item);

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
