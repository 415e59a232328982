/*
 * Shows the group's apps in a vertical RecyclerView backed by GroupAppAdapter, under a title bar
 * with a manager pop-up button. onCreate sets the layout first so that initTitleBar and
 * initRecyclerView can find their views.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

public class GroupAppActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private GroupAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initTitleBar(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new GroupAppAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.group_app));
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        View.OnClickListener listener = v -> {
        };
        titleBar.setTopPopClickListener(listener);
    }
}
