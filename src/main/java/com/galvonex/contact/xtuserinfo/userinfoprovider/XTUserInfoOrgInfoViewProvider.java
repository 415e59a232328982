package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import contactlist.ContactTag;
import yzj.multitype.a_2;

/**
 * The organisation row of a person's card; a tap shows or hides the person's departments.
 */
public class XTUserInfoOrgInfoViewProvider extends a_2<ContactTag, XTUserInfoOrgInfoViewProvider.ViewHolder> {

    /** Told when the row is tapped. */
    public interface OnToggleListener {
        void onToggle();
    }

    private final Activity activity;
    private OnToggleListener listener;

    public XTUserInfoOrgInfoViewProvider(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactTag item) {
        ((TextView) holder.itemView).setText("\u25BC");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onToggle();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
