package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;

/**
 * View binding of meeting_fra_live_portrait_establish: the top bar with close, confirm and audio route, and the
 * title input with its hint, forward check box and send button.
 */
public final class MeetingFraLivePortraitEstablishBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View topBar;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final ImageView audioRouteIcon;
    @NonNull
    public final View inputLayout;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView sendButton;

    private MeetingFraLivePortraitEstablishBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.topBar = need(rootView.findViewById(R.id.meeting_establish_top_bar));
        this.closeButton = need(rootView.findViewById(R.id.meeting_establish_close));
        this.confirmButton = need(rootView.findViewById(R.id.meeting_establish_confirm));
        this.audioRouteIcon = need(rootView.findViewById(R.id.meeting_establish_audio_route));
        this.inputLayout = need(rootView.findViewById(R.id.meeting_establish_input_layout));
        this.inputEdit = need(rootView.findViewById(R.id.meeting_establish_input));
        this.hintText = need(rootView.findViewById(R.id.meeting_establish_hint));
        this.checkBox = need(rootView.findViewById(R.id.meeting_establish_forward));
        this.sendButton = need(rootView.findViewById(R.id.meeting_establish_send));
    }

    private static <V extends View> V need(V view) {
        if (view == null) {
            throw new NullPointerException("Missing required view in meeting_fra_live_portrait_establish");
        }
        return view;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraLivePortraitEstablishBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.meeting_fra_live_portrait_establish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MeetingFraLivePortraitEstablishBinding((FrameLayout) root);
    }
}
