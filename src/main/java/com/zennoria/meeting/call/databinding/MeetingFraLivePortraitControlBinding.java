package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;
import com.zennoria.meeting.call.ui.widget.LiveActionView;
import com.zennoria.meeting.call.ui.widget.LiveCommentLayout;
import com.zennoria.meeting.call.ui.widget.LiveTopControlLayout;

/**
 * View binding of meeting_fra_live_portrait_control: top bar, comment and connected-mike lists, the two bottom
 * bars (live and apply) and the comment input panel.
 */
public final class MeetingFraLivePortraitControlBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View topBackground;
    @NonNull
    public final View bottomBackground;
    @NonNull
    public final LiveTopControlLayout topControlLayout;
    @NonNull
    public final TextView stopShareTv;
    @NonNull
    public final RecyclerView conMikeRv;
    @NonNull
    public final View bottomLayout;
    @NonNull
    public final RecyclerView commentRv;
    @NonNull
    public final View operationLayout;
    @NonNull
    public final LiveActionView progressActionView;
    @NonNull
    public final View liveBottomLayout;
    @NonNull
    public final LiveCommentLayout liveCommentLayout;
    @NonNull
    public final LiveActionView attendeeView;
    @NonNull
    public final View liveMoreView;
    @NonNull
    public final View applyBottomLayout;
    @NonNull
    public final LiveCommentLayout applyCommentLayout;
    @NonNull
    public final LiveActionView applyView;
    @NonNull
    public final View applyMoreView;
    @NonNull
    public final Input inputLayout;

    private MeetingFraLivePortraitControlBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.topBackground = rootView.findViewById(R.id.live_control_top_bg);
        this.bottomBackground = rootView.findViewById(R.id.live_control_bottom_bg);
        this.topControlLayout = rootView.findViewById(R.id.live_control_top);
        this.stopShareTv = rootView.findViewById(R.id.live_control_stop_share);
        this.conMikeRv = rootView.findViewById(R.id.live_control_con_mike);
        this.bottomLayout = rootView.findViewById(R.id.live_control_bottom);
        this.commentRv = rootView.findViewById(R.id.live_control_comments);
        this.operationLayout = rootView.findViewById(R.id.live_control_operation);
        this.progressActionView = rootView.findViewById(R.id.live_control_progress_action);
        this.liveBottomLayout = rootView.findViewById(R.id.live_control_live_bottom);
        this.liveCommentLayout = rootView.findViewById(R.id.live_control_live_comment);
        this.attendeeView = rootView.findViewById(R.id.live_control_attendee);
        this.liveMoreView = rootView.findViewById(R.id.live_control_live_more);
        this.applyBottomLayout = rootView.findViewById(R.id.live_control_apply_bottom);
        this.applyCommentLayout = rootView.findViewById(R.id.live_control_apply_comment);
        this.applyView = rootView.findViewById(R.id.live_control_apply);
        this.applyMoreView = rootView.findViewById(R.id.live_control_apply_more);
        this.inputLayout = new Input(rootView);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraLivePortraitControlBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.meeting_fra_live_portrait_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MeetingFraLivePortraitControlBinding((FrameLayout) root);
    }

    /**
     * The comment input panel: a mask over the screen and the input bar.
     */
    public static final class Input {
        public final View inputPanel;
        public final View maskView;
        public final View inputBar;
        public final EditText inputEt;
        public final View quickActionView;
        public final View sendView;

        Input(View root) {
            inputPanel = root.findViewById(R.id.live_input_panel);
            maskView = root.findViewById(R.id.live_input_mask);
            inputBar = root.findViewById(R.id.live_input_bar);
            inputEt = root.findViewById(R.id.live_input_edit);
            quickActionView = root.findViewById(R.id.live_input_quick);
            sendView = root.findViewById(R.id.live_input_send);
        }
    }
}
