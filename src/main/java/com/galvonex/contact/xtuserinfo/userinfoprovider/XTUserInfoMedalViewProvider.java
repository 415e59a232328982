package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import infoitems.MedalItem;
import yzj.multitype.a_2;

/**
 * The medal row of a person's card with the count of the person's medals.
 */
public class XTUserInfoMedalViewProvider extends a_2<MedalItem, XTUserInfoMedalViewProvider.ViewHolder> {

    private final Activity activity;

    public XTUserInfoMedalViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull MedalItem item) {
        TextView view = (TextView) holder.itemView;
        view.setText(item.getCount());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
