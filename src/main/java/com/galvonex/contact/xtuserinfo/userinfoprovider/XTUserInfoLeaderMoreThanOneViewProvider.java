package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.melvenix.android.domain.PhoneContact;
import infoitems.ContactMultiLeader;

/**
 * The row of a person's card with several leaders (default or assigned); a tap expands or
 * collapses the list.
 */
public class XTUserInfoLeaderMoreThanOneViewProvider extends TextRowViewProvider<ContactMultiLeader> {

    /** Which leaders the row lists. */
    public enum LeaderType {
        DEFAULT_LEADER, ASSIGN_LEADER
    }

    /** Told when the row is expanded or collapsed. */
    public interface OnLeaderToggleListener {
        void onExpand(LeaderType type);

        void onCollapse(LeaderType type);
    }

    private OnLeaderToggleListener listener;
    private boolean expanded;
    private final Set<LeaderType> expandedTypes = new HashSet<>();

    public XTUserInfoLeaderMoreThanOneViewProvider(Activity activity) {
        super(activity);
    }

    public void setListener(OnLeaderToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void show(TextView view, ContactMultiLeader item) {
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
                if (!expandedTypes.remove(type)) {
                    expandedTypes.add(type);
                }
                expanded = expandedTypes.contains(type);
                if (expanded) {
                    listener.onExpand(type);
                } else {
                    listener.onCollapse(type);
                }
            }
        });
    }
}
