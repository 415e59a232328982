package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yhej.yzj.R;

/**
 * View binding of act_jobtitle_search: the job-title search: search field, result list, empty and loading views.
 */
public final class ActJobtitleSearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View loadingView;

    private ActJobtitleSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActJobtitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActJobtitleSearchBinding((LinearLayout) inflater.inflate(R.layout.act_jobtitle_search, null, false));
    }
}
