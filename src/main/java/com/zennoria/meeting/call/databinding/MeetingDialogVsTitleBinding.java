package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of meeting_dialog_vs_title: the title field and its clear button.
 */
public final class MeetingDialogVsTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText etTitle;
    @NonNull
    public final ImageView ivClear;

    private MeetingDialogVsTitleBinding(@NonNull LinearLayout rootView, @NonNull EditText etTitle, @NonNull ImageView ivClear) {
        this.rootView = rootView;
        this.etTitle = etTitle;
        this.ivClear = ivClear;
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
    public static MeetingDialogVsTitleBinding bind(@NonNull View rootView) {
        EditText etTitle = rootView.findViewById(com.yhej.yzj.R.id.etTitle);
        ImageView ivClear = rootView.findViewById(com.yhej.yzj.R.id.ivClear);
        if (etTitle == null || ivClear == null) {
            throw new NullPointerException("Missing required view in meeting_dialog_vs_title");
        }
        return new MeetingDialogVsTitleBinding((LinearLayout) rootView, etTitle, ivClear);
    }
}
