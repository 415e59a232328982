package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of meeting_dialog_vs_transfer_host: the people list and its load-more footer.
 */
public final class MeetingDialogVsTransferHostBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView refreshLayout;

    private MeetingDialogVsTransferHostBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
                                               @NonNull TextView refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsTransferHostBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = rootView.findViewById(com.yhej.yzj.R.id.recyclerView);
        TextView refreshLayout = rootView.findViewById(com.yhej.yzj.R.id.refreshLayout);
        if (recyclerView == null || refreshLayout == null) {
            throw new NullPointerException("Missing required view in meeting_dialog_vs_transfer_host");
        }
        return new MeetingDialogVsTransferHostBinding((LinearLayout) rootView, recyclerView, refreshLayout);
    }
}
