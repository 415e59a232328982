/*
 * Screen for reordering chat shortcut apps in a four-column RecyclerView grid, where a long press
 * starts a drag. Like ChatAppSortActivity, it is the view side of AppSortPresenter, which gets the
 * intent and is started after the adapter exists. Presenter callbacks show or close a loading
 * dialog, replace the adapter data, leave edit mode, or apply changes. The right title button
 * toggles edit mode and saves through the presenter. Back and the left button ask before
 * discarding an unsaved order, which is then restored with resetOriginalOrder. Every finish
 * returns RESULT_OK, and onDestroy closes any open loading dialog.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.V9LoadingDialog;
import com.yhej.yzj.R;
import com.galvonex.ui.adapter.DragAdapter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import db.ResourceUtils;
import db.ToastUtils;

import java.util.List;

import app.namecard.AppSortPresenter;

import app.contacts.ContactSearchPresenter;
import app.contacts.ContactSearchView;

import model.AppConfigItem;

/**
 * 底部快捷入口排序界面
 */
public class ChatAppSortActivityCompat extends SwipeBackActivity implements ContactSearchPresenter {
    private RecyclerView recyclerView;
    /**
     * Created with null data; showContacts supplies the list once the presenter delivers it.
     */
    private DragAdapter adapter;
    private ContactSearchView presenter;

    /**
     * At most one loading dialog is kept: showSearchKey creates it only when none exists, and
     * refreshList closes and clears it.
     */
    private V9LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort_compat);
        initTitleBar(this);
        initRecyclerView();
        // The adapter must exist before the presenter starts, since the callbacks below all go
        // through it.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new AppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Four apps per row.
        GridLayoutManager manager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(manager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback(){
            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on any item starts the drag through ItemTouchHelper.
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        adapter = new DragAdapter(this,null);
        recyclerView.setAdapter(adapter);
    }

    private void saveChanges() {
        // The deleted ids must pass isKeywordValid first; if the order is unchanged, the screen
        // just leaves edit mode.
        if (presenter.isKeywordValid(adapter.getDelGroupAppFIDs())) {
            if (adapter.isSortChanged()) {
                presenter.showSearchResult(adapter.getSortGroupAppFIDs(), adapter.getSortApps());
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshList is reused here to close a loading dialog that is still open, so it does not
        // outlive the activity.
        refreshList();
    }

    public void enterEditMode(){
        // Enters edit mode the same way the right title button does, switching the label to
        // "done".
        titleBar.setRightBtnText(R.string.done);
        adapter.setEditMode(true);
    }

    ///////////////////////////////////presenter回调方法////////////////////////////////////

    @Override
    public void showSearchKey(String searchKey) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, searchKey);
            loadingDialog.show();
        }
    }

    @Override
    public void showEmptyView() {
        titleBar.setRightBtnText(R.string.edit);
        adapter.setEditMode(false);
    }

    @Override
    public void showContacts(List<AppConfigItem> results) {
        // The whole data set is replaced, then a full refresh redraws the grid.
        adapter.setData(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void refreshList() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError() {
        // Guards the adapter before use, since the presenter may call this callback.
        if (adapter == null) return;
        if (adapter.isSortChanged()) {
            presenter.showSearchResult(adapter.getSortGroupAppFIDs(), adapter.getSortApps());
        }
    }

    public void confirmExit() {
        // Three cases: edit mode with a changed order asks first, edit mode without changes just
        // leaves edit mode, and otherwise the screen closes.
        if (adapter.isEditMode()) {
            if (adapter.isSortChanged()) {
                DialogUtils.createAlertDialog(ChatAppSortActivityCompat.this, null,
                        getString(R.string.ext_249),
                        getString(R.string.ext_250), null,
                        getString(R.string.ext_251),
                        new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the board version, the adapter restores its own starting
                                // order instead of being rebuilt from a saved list.
                                showEmptyView();
                                adapter.resetOriginalOrder();//重置初始排列
                            }
                        }).show();
            } else {
                showEmptyView();
            }
        } else {
            finish();
        }
    }

    @Override
    public void setPresenter(ContactSearchView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showNoMore() {
        // Called by the presenter; the adapter then applies its pending changes.
        adapter.applyChanges();
    }

    /////////////////////////////////主要覆写的方法///////////////////////////////////////

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.ext_252);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(ResourceUtils.getString(R.string.edit));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the button saves; otherwise it enters edit mode and changes its
                // label to "done".
                if (adapter.isEditMode()) {
                    saveChanges();
                } else {
                    titleBar.setRightBtnText(ResourceUtils.getString(R.string.done));
                    adapter.setEditMode(true);
                }
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

}
