package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zennoria.meeting.call.ui.widget.MeetingOptionView;

/**
 * View binding of meeting_dialog_vs_ban: the mute-all switch and the list of muted users.
 */
public final class MeetingDialogVsBanBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MeetingOptionView muteAll;
    @NonNull
    public final LinearLayout bannedLayout;
    @NonNull
    public final RecyclerView recyclerView;

    private MeetingDialogVsBanBinding(@NonNull LinearLayout rootView, @NonNull MeetingOptionView muteAll,
                                      @NonNull LinearLayout bannedLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.muteAll = muteAll;
        this.bannedLayout = bannedLayout;
        this.recyclerView = recyclerView;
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
    public static MeetingDialogVsBanBinding bind(@NonNull View rootView) {
        MeetingOptionView muteAll = rootView.findViewById(com.yhej.yzj.R.id.muteAll);
        LinearLayout bannedLayout = rootView.findViewById(com.yhej.yzj.R.id.bannedLayout);
        RecyclerView recyclerView = rootView.findViewById(com.yhej.yzj.R.id.recyclerView);
        if (muteAll == null || bannedLayout == null || recyclerView == null) {
            throw new NullPointerException("Missing required view in meeting_dialog_vs_ban");
        }
        return new MeetingDialogVsBanBinding((LinearLayout) rootView, muteAll, bannedLayout, recyclerView);
    }
}
