package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zennoria.meeting.call.ui.widget.PressAlphaRoundTextView;

/**
 * View binding of meeting_fra_attendee: the attendee list, its load-more footer, the pending view and the
 * action bar with its button.
 */
public final class MeetingFraAttendeeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView attendBtnState;
    @NonNull
    public final TextView loadMoreLayout;
    @NonNull
    public final TextView pendingRequestId;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final PressAlphaRoundTextView meetingFraAttendeeAction;

    private MeetingFraAttendeeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView attendBtnState,
                                      @NonNull TextView loadMoreLayout, @NonNull TextView pendingRequestId,
                                      @NonNull LinearLayout actionLayout,
                                      @NonNull PressAlphaRoundTextView meetingFraAttendeeAction) {
        this.rootView = rootView;
        this.attendBtnState = attendBtnState;
        this.loadMoreLayout = loadMoreLayout;
        this.pendingRequestId = pendingRequestId;
        this.actionLayout = actionLayout;
        this.meetingFraAttendeeAction = meetingFraAttendeeAction;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraAttendeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(com.yhej.yzj.R.layout.meeting_fra_attendee, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views of the layout under rootView; throws when one is missing.
     */
    @NonNull
    public static MeetingFraAttendeeBinding bind(@NonNull View rootView) {
        RecyclerView list = rootView.findViewById(com.yhej.yzj.R.id.attend_btn_state);
        TextView loadMore = rootView.findViewById(com.yhej.yzj.R.id.load_more_layout);
        TextView pending = rootView.findViewById(com.yhej.yzj.R.id.pending_request_id);
        LinearLayout actionLayout = rootView.findViewById(com.yhej.yzj.R.id.action_layout);
        PressAlphaRoundTextView action = rootView.findViewById(com.yhej.yzj.R.id.meeting_fra_attendee_action);
        if (list == null || loadMore == null || pending == null || actionLayout == null || action == null) {
            throw new NullPointerException("Missing required view in meeting_fra_attendee");
        }
        return new MeetingFraAttendeeBinding((LinearLayout) rootView, list, loadMore, pending, actionLayout, action);
    }
}
