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
 * View binding of act_jobtitle_selection: search bar, list, empty layout and the selection bar.
 */
public final class ActJobtitleSelectionBinding implements ViewBinding {

    /** The empty layout, bound as an included layout is. */
    public static final class EmptyLayout {
        @NonNull
        public final View root;

        EmptyLayout(@NonNull View root) {
            this.root = root;
        }
    }

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View searchBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    public final ContactSelectedBottomView bottomView;

    private ActJobtitleSelectionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        searchBar = rootView.findViewById(R.id.searchBar);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = new EmptyLayout(rootView.findViewById(R.id.emptyLayout));
        bottomView = rootView.findViewById(R.id.bottomView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActJobtitleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActJobtitleSelectionBinding((LinearLayout) inflater.inflate(R.layout.act_jobtitle_selection, null, false));
    }
}
