package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.PhoneContact;

import infoitems.ContactMultiLeader;
import yzj.multitype.a_2;

/**
 * The row of a person's card with several leaders (default or assigned); a tap expands or
 * collapses the list.
 */
public class XTUserInfoLeaderMoreThanOneViewProvider extends a_2<ContactMultiLeader, XTUserInfoLeaderMoreThanOneViewProvider.ViewHolder> {

    /** Which leaders the row lists. */
    public enum LeaderType {
        DEFAULT_LEADER, ASSIGN_LEADER
    }

    /** Told when the row is expanded or collapsed. */
    public interface OnLeaderToggleListener {
        void onExpand(LeaderType type);

        void onCollapse(LeaderType type);
    }

    private final Activity activity;
    private OnLeaderToggleListener listener;
    private boolean expanded;

    public XTUserInfoLeaderMoreThanOneViewProvider(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnLeaderToggleListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(TextRows.newRow(parent));
    }

    @Override
    protected void a(@NonNull ViewHolder holder, @NonNull ContactMultiLeader item) {
        TextView view = (TextView) holder.itemView;
        final LeaderType type = (LeaderType) item.getLeaderType();
        StringBuilder names = new StringBuilder(item.getTitle() == null ? "" : item.getTitle());
        if (item.getLeaders() != null) {
            for (PhoneContact leader : item.getLeaders()) {
                names.append("  ").append(leader.personName);
            }
        }
        view.setText(names);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || activity.isFinishing()) {
                    return;
                }
                expanded = !expanded;
                if (expanded) {
                    listener.onExpand(type);
                } else {
                    listener.onCollapse(type);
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
