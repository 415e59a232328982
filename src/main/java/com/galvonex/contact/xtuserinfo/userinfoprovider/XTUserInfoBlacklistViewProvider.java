package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import infoitems.ContactBlacklistItem;
import yzj.multitype.a_2;

/**
 * The blacklist row of a person's card; shown only when the person is on the blacklist.
 */
public class XTUserInfoBlacklistViewProvider extends a_2<ContactBlacklistItem, XTUserInfoBlacklistViewProvider.ViewHolder> {

    /** Listener of the blacklist row; the card passes one without callbacks. */
    public interface BlacklistListener {
    }

    private BlacklistListener listener;

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }

    private final Activity activity;

    public XTUserInfoBlacklistViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactBlacklistItem item) {
        TextView view = (TextView) holder.itemView;
        view.setText(item.getKeyword());
        view.setVisibility(item.isData() ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
