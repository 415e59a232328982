package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import contactlist.ContactSection;
import yzj.multitype.a_2;

/**
 * The reply row of an outside person's card while the person's friend request waits; a tap
 * replies.
 */
public class XTUserInfoExtPersonApplyReplyViewProvider extends a_2<ContactSection, XTUserInfoExtPersonApplyReplyViewProvider.ViewHolder> {

    /** Told when the reply row is tapped. */
    public interface OnReplyListener {
        void onReply();
    }

    private OnReplyListener listener;

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    private final Activity activity;

    public XTUserInfoExtPersonApplyReplyViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactSection item) {
        TextView view = (TextView) holder.itemView;
        view.setText("\u21A9");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onReply();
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
