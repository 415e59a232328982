package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennoria.meeting.call.ui.widget.MeetingOptionView;

/**
 * View binding of meeting_dialog_vs_privacy: who may look (two choices) and the forward and
 * connect-display switches.
 */
public final class MeetingDialogVsPrivacyBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MeetingOptionView allCanLook;
    @NonNull
    public final MeetingOptionView limitedLook;
    @NonNull
    public final MeetingOptionView forward;
    @NonNull
    public final MeetingOptionView displayConnect;

    private MeetingDialogVsPrivacyBinding(@NonNull LinearLayout rootView, @NonNull MeetingOptionView allCanLook,
                                          @NonNull MeetingOptionView limitedLook, @NonNull MeetingOptionView forward,
                                          @NonNull MeetingOptionView displayConnect) {
        this.rootView = rootView;
        this.allCanLook = allCanLook;
        this.limitedLook = limitedLook;
        this.forward = forward;
        this.displayConnect = displayConnect;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the views of the layout under rootView; throws when one is missing.
     */
    @NonNull
    public static MeetingDialogVsPrivacyBinding bind(@NonNull View rootView) {
        MeetingOptionView allCanLook = rootView.findViewById(com.yhej.yzj.R.id.allCanLook);
        MeetingOptionView limitedLook = rootView.findViewById(com.yhej.yzj.R.id.limitedLook);
        MeetingOptionView forward = rootView.findViewById(com.yhej.yzj.R.id.forward);
        MeetingOptionView displayConnect = rootView.findViewById(com.yhej.yzj.R.id.displayConnect);
        if (allCanLook == null || limitedLook == null || forward == null || displayConnect == null) {
            throw new NullPointerException("Missing required view in meeting_dialog_vs_privacy");
        }
        return new MeetingDialogVsPrivacyBinding((LinearLayout) rootView, allCanLook, limitedLook, forward, displayConnect);
    }
}
