package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennoria.meeting.call.ui.widget.MeetingTipItemView;

/**
 * View binding of meeting_dialog_vs_setting: the title, privacy and mute rows.
 */
public final class MeetingDialogVsSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MeetingTipItemView itemTitle;
    @NonNull
    public final TextView itemPrivacy;
    @NonNull
    public final TextView itemMute;

    private MeetingDialogVsSettingBinding(@NonNull LinearLayout rootView, @NonNull MeetingTipItemView itemTitle,
                                          @NonNull TextView itemPrivacy, @NonNull TextView itemMute) {
        this.rootView = rootView;
        this.itemTitle = itemTitle;
        this.itemPrivacy = itemPrivacy;
        this.itemMute = itemMute;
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
    public static MeetingDialogVsSettingBinding bind(@NonNull View rootView) {
        MeetingTipItemView itemTitle = rootView.findViewById(com.yhej.yzj.R.id.itemTitle);
        TextView itemPrivacy = rootView.findViewById(com.yhej.yzj.R.id.itemPrivacy);
        TextView itemMute = rootView.findViewById(com.yhej.yzj.R.id.itemMute);
        if (itemTitle == null || itemPrivacy == null || itemMute == null) {
            throw new NullPointerException("Missing required view in meeting_dialog_vs_setting");
        }
        return new MeetingDialogVsSettingBinding((LinearLayout) rootView, itemTitle, itemPrivacy, itemMute);
    }
}
