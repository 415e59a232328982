/*
 * Base screen that lists a group's members with a search header, a side index and a bottom
 * selection area; subclasses supply the adapter and the view model. onCreate binds the views and
 * initialises the view model from the groupId, userId and group extras, which starts loading. It
 * then builds the list and only after that subscribes to the view model's LiveData. Member updates
 * flow from the view model into the adapter or into the members list, and each one is followed by
 * a refresh of the header wrapper that the RecyclerView displays. Typed search text is forwarded
 * to the view model, and back first clears a non-empty search.
 */
package com.galvonex.group.abs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.yhej.yzj.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.ui.side.SideLayout;

import contact.data.ContactSelectionState;
import contact.data.PersonListHolder;

import db.DensityUtils;

import decoration.ListDividers;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {

    private AbsGroupMemberViewModel viewModel;

    protected BottomSelectedLayout bottomSelectedLayout;
    private SideLayout sideLayout;
    private RecyclerView recyclerView;

    private HeaderAndFooterWrapper headerWrapper;
    private List<PersonDetail> members;
    private AbsGroupMemberAdapter adapter;

    protected LinearLayout selectAllLayout;
    protected ImageView selectAllImage;

    private EditText searchEdit;

    /**
     * Any emitted value, including false or null, closes the screen.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };

    /**
     * Hands the full selection state to the adapter and rebuilds the side index letters. It
     * refreshes through headerWrapper because that is the adapter attached to the RecyclerView.
     */
    private Observer<ContactSelectionState> dataObserver = new Observer<ContactSelectionState>() {
        @Override
        public void onChanged(ContactSelectionState contactSelectionState) {
            adapter.updateMembers(contactSelectionState);
            headerWrapper.notifyDataSetChanged();
            sideLayout.setDataResource(contactSelectionState.getNames());
        }
    };

    /**
     * Refills members in place, so the list instance handed to createAdapter is kept rather than
     * replaced.
     */
    private Observer<PersonListHolder> memberObserver = new Observer<PersonListHolder>() {
        @Override
        public void onChanged(PersonListHolder personListHolder) {
            if (members.size() > 0) {
                members.clear();
            }
            members.addAll(personListHolder.getPersons());
            headerWrapper.notifyDataSetChanged();
        }
    };

    /**
     * Must run after bindViews and initViewModel, because it uses the bound views and the header's
     * search watcher calls viewModel.
     */
    private void setupList() {
        members = new ArrayList<>();

        adapter = createAdapter(members);

        recyclerView.setLayoutManager(new FocusLinearLayoutManager(this));
        headerWrapper = new HeaderAndFooterWrapper<>(adapter);
        recyclerView.setItemAnimator(null);
        // Stable ids have to be set before setAdapter, since RecyclerView rejects the change once
        // the adapter has observers.
        headerWrapper.setHasStableIds(true);
        headerWrapper.setHeaderEnabled(true);
        headerWrapper.addHeaderView(createHeaderView());
        recyclerView.addItemDecoration(ListDividers.createEmptyDivider(this, 0));
        if (adapter instanceof AbsSelectGroupMemberAdapter) {
            recyclerView.addItemDecoration(ListDividers.createSelectDivider(this, 1, 0));
        } else {
            recyclerView.addItemDecoration(ListDividers.createDivider(this, 1, 1,
                    DensityUtils.dpToPx(this, 40.0F) + DensityUtils.systemDpToPx(28.0F)));
        }
        recyclerView.addItemDecoration(ListDividers.createAdapterDivider(this, 1, adapter));
        recyclerView.setAdapter(headerWrapper);
        sideLayout.bindRecyclerView(recyclerView, adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);

        initActionBar(this);

        bindViews();

        initViewModel();

        setupList();

        observeViewModel();
    }

    private void initViewModel() {
        viewModel = createViewModel();
        viewModel.init(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("userId"),
                (Group) getIntent().getSerializableExtra("group"));
        // Loading starts before any observer is attached. LiveData delivers its latest value when
        // observeViewModel subscribes, so an early result is not lost.
        viewModel.loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Unlike the system back key, the title bar's back button does not clear a pending search
        // first.
        topBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shouldInterceptBack()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With an empty search, back is either swallowed by shouldInterceptBack or behaves
        // normally. With text such as "li", back only clears the field and focus, and the screen
        // stays. The cleared text then reaches viewModel.search through the watcher.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (!shouldInterceptBack()) {
                super.onBackPressed();
            }
            return;
        }
        searchEdit.setText("");
        searchEdit.clearFocus();
    }

    abstract protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> members);

    abstract protected AbsGroupMemberViewModel createViewModel();

    /**
     * Returning true stops both the system back key and the title bar back button from closing the
     * screen.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    protected void refreshList() {
        headerWrapper.notifyDataSetChanged();
    }

    /**
     * 是否显示【全选】
     */
    protected boolean isSelectAllVisible() {
        return false;
    }

    /**
     * The three forever observers are not tied to the lifecycle, so they are removed in onDestroy.
     * The side visibility observer is bound to this activity and is dropped automatically.
     */
    private void observeViewModel() {
        viewModel.getMemberData().observeForever(dataObserver);
        viewModel.getMemberList().observeForever(memberObserver);
        viewModel.getFinishEvent().observeForever(finishObserver);

        viewModel.getSideVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasData) {
                sideLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.getMemberData().removeObserver(dataObserver);
        viewModel.getMemberList().removeObserver(memberObserver);
        viewModel.getFinishEvent().removeObserver(finishObserver);
    }

    private void bindViews() {
        sideLayout = findViewById(R.id.act_group_member_sl);
        recyclerView = findViewById(R.id.act_group_member_rv);
        bottomSelectedLayout = findViewById(R.id.act_group_member_bsl);
    }

    /**
     * Called from setupList, so searchEdit and selectAllLayout are null until then; onBackPressed
     * relies on this having run.
     */
    private View createHeaderView() {
        View header = View.inflate(this, R.layout.select_reply_header, null);

        header.findViewById(R.id.searchBtn).setVisibility(View.GONE);

        ImageView close = header.findViewById(R.id.search_header_clear);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        searchEdit = header.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning true consumes every editor action, so the keyboard's action key triggers
            // nothing. Searching happens on each text change instead.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Runs on every edit, including clearing. The clear icon shows only while there is
            // text, and select-all shows only when the subclass allows it and the query is empty.
            // selectAllLayout is read at call time, after it is assigned below.
            public void afterTextChanged(Editable s) {
                close.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                viewModel.search(s.toString());

                selectAllLayout.setVisibility(isSelectAllVisible() && TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.clearFocus();

        selectAllLayout = header.findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(isSelectAllVisible() ? View.VISIBLE : View.GONE);
        selectAllImage = header.findViewById(R.id.im_select_all);

        return header;
    }

    protected void setMembers(List<PersonDetail> list) {
        members.clear();
        members.addAll(list);
        headerWrapper.notifyDataSetChanged();
    }

    /**
     * These keys match those read in initViewModel. The group extra is not written here, so
     * getSerializableExtra yields null unless the caller adds it.
     */
    protected static void putGroupIdExtra(Intent intent, String groupId) {
        intent.putExtra("groupId", groupId);
    }

    protected static void putGroupAndUserExtras(Intent intent, String groupId, String userId) {
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
    }
}
