package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of meeting_act_vs_file_list: the file list, and the empty view with its refresh button.
 */
public final class MeetingActVsFileListBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final TextView refreshView;

    private MeetingActVsFileListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
                                        @NonNull LinearLayout emptyView, @NonNull TextView refreshView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.refreshView = refreshView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingActVsFileListBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = rootView.findViewById(com.yhej.yzj.R.id.recyclerView);
        LinearLayout emptyView = rootView.findViewById(com.yhej.yzj.R.id.emptyView);
        TextView refreshView = rootView.findViewById(com.yhej.yzj.R.id.refreshView);
        if (recyclerView == null || emptyView == null || refreshView == null) {
            throw new NullPointerException("Missing required view in meeting_act_vs_file_list");
        }
        return new MeetingActVsFileListBinding((FrameLayout) rootView, recyclerView, emptyView, refreshView);
    }
}
