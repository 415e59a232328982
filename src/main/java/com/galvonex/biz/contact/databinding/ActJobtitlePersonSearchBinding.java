package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galvonex.contact.view.ContactSelectedBottomView;
import com.yhej.yzj.R;

/**
 * View binding of act_jobtitle_person_search: the person search in a job title: search field, result list, empty and loading views, selection bar.
 */
public final class ActJobtitlePersonSearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View loadingView;
    @NonNull
    public final ContactSelectedBottomView bottomView;

    private ActJobtitlePersonSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        loadingView = rootView.findViewById(R.id.loadingView);
        bottomView = rootView.findViewById(R.id.bottomView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActJobtitlePersonSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActJobtitlePersonSearchBinding((LinearLayout) inflater.inflate(R.layout.act_jobtitle_person_search, null, false));
    }
}
