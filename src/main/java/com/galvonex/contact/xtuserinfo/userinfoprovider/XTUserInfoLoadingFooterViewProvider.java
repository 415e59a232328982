package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import infoitems.LoadingFooterItem;
import yzj.multitype.a_2;

/**
 * The loading row at the end of a person's card.
 */
public class XTUserInfoLoadingFooterViewProvider extends a_2<LoadingFooterItem, XTUserInfoLoadingFooterViewProvider.ViewHolder> {

    private final Activity activity;

    public XTUserInfoLoadingFooterViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull LoadingFooterItem item) {
        TextView view = (TextView) holder.itemView;
        view.setText("\u2026");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
