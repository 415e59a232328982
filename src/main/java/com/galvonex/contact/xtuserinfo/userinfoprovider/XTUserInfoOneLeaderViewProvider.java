package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import infoitems.ContactLeader;
import yzj.multitype.a_2;

/**
 * The row of a person's card with the person's one leader: the row's title and the leader's name.
 */
public class XTUserInfoOneLeaderViewProvider extends a_2<ContactLeader, XTUserInfoOneLeaderViewProvider.ViewHolder> {

    private final Activity activity;

    public XTUserInfoOneLeaderViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactLeader item) {
        TextView view = (TextView) holder.itemView;
        view.setText(item.getTitle() + "  " + item.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
