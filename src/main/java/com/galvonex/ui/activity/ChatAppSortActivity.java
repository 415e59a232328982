/*
 * Screen for reordering chat shortcut apps on a board of columns, holding eight apps each. It acts
 * as the view side of AppSortPresenter, which gets the intent and is started in onCreate. The
 * presenter calls back to show or close a loading dialog, fill the board (showContacts), leave
 * edit mode (showEmptyView), or commit changes (showNoMore). The right title button toggles edit
 * mode and, when leaving it, saves through the presenter. Back and the left button ask before
 * discarding an unsaved order, and every finish returns RESULT_OK.
 */
package com.galvonex.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.util.Pair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.V9LoadingDialog;
import com.yhej.yzj.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.ItemAdapter;
import com.galvonex.ui.view.draglistview.SessionFuncDragItem;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.ResourceUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ui.listitem.TitleHolder;

import app.namecard.AppSortPresenter;

import app.contacts.ContactSearchPresenter;
import app.contacts.ContactSearchView;

import model.AppConfigItem;

/**
 * 底部快捷入口排序界面
 */
public class ChatAppSortActivity extends SwipeBackActivity implements ContactSearchPresenter {
    public static String EXTRA_GROUP_ID = "sort_groupid";
    public static String EXTRA_GROUP_TYPE = "sort_group_type";
    public static String EXTRA_GROUP_RANGE = "sort_group_range";

    private BoardView boardView;
    /**
     * Number of columns added since the last clearBoard; used to number the column headers.
     */
    private int columnCount;
    /**
     * Top of the visible window frame, measured once; 0 means it has not been measured yet.
     */
    private int windowTop = 0;
    private ContactSearchView presenter;
    /**
     * At most one loading dialog is kept: showSearchKey creates it only when none exists, and
     * refreshList closes and clears it.
     */
    private V9LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort);
        initTitleBar(this);
        initBoardView();

        // The presenter starts last, after the board exists, since its callbacks fill and change
        // the board.
        initPresenter();
    }

    private void initBoardView() {
        boardView = (BoardView) findViewById(R.id.board_view);
        boardView.setSnapToColumnsWhenScrolling(true);
        boardView.setSnapToColumnWhenDragging(true);
        boardView.setSnapDragItemToTouch(true);
        boardView.setCustomDragItem(new SessionFuncDragItem(this, R.layout.drag_sort_item));

        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int fromColumn, int fromRow) {
                // Dragging any item switches to edit mode, so the right button now reads "done"
                // and saves.
                titleBar.setRightBtnText(ResourceUtils.getString(R.string.done));
                boardView.setEditMode(true);
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow) {

            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {

            }
        });
    }

    private void saveChanges() {
        // The deleted app ids must pass the presenter's isKeywordValid check before anything is
        // saved; if that passes but the order is unchanged, the screen just leaves edit mode.
        if (presenter.isKeywordValid(boardView.getDelGroupAppFIDs())) {
            if (boardView.isSortChanged()) {
                presenter.showSearchResult(boardView.getSortGroupAppFIDs(), boardView.getSortApps());
            } else {
                showEmptyView();
            }
        }
    }

    private void addColumn(List<Pair<Long, AppConfigItem>> list) {
        // Each column gets its own adapter and header view.
        ItemAdapter listAdapter = new ItemAdapter(list, R.layout.drag_sort_item, R.id.item, true);
        View headerView = View.inflate(this, R.layout.column_header, null);
        CommonListItem item = (CommonListItem) headerView.findViewById(R.id.common_list_item);
        TitleHolder holder = item.getSmallTitleHolder();
        holder.setBackgroundColor(getResources().getColor(R.color.dividing_line));
        // The header is numbered before columnCount is incremented, so the first column shows 1.
        holder.setTitle(String.format(getString(R.string.ext_255), (columnCount + 1)));

        boardView.addColumnList(listAdapter, headerView, false);
        columnCount++;
    }

    private void initPresenter() {
        presenter = new AppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    public void showSearchKey(String searchKey) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, searchKey);
            loadingDialog.show();
        }
    }

    @Override
    public void showEmptyView() {
        titleBar.setRightBtnText(ResourceUtils.getString(R.string.edit));
        boardView.setEditMode(false);
    }

    @Override
    public void showContacts(List<AppConfigItem> results) {
        // The board is rebuilt from scratch, and columnCount is reset so headers restart at 1.
        boardView.clearBoard();
        columnCount = 0;
        List<Pair<Long, AppConfigItem>> mItemArray = new ArrayList<>();
        if (results != null && results.size() > 0) {
            int count = 0;
            for (int i = 0; i < results.size(); i++) {
                // The pair key is the index in the whole result list, e.g. the tenth app has key 9
                // even though it sits in the second column.
                mItemArray.add(new Pair<Long, AppConfigItem>((long) i, results.get(i)));
                count++;

                // 每8个应用放到一列
                if (count % 8 == 0) {
                    // The chunk is copied because mItemArray is cleared right after and reused for
                    // the next column.
                    List<Pair<Long, AppConfigItem>> pairs = new ArrayList<>();
                    pairs.addAll(mItemArray);
                    addColumn(pairs);
                    mItemArray.clear();
                    count = 0;
                }
            }
            if (mItemArray.size() > 0) {
                // The remainder is passed without a copy, since mItemArray is not touched again.
                addColumn(mItemArray);
            }
        }

        // Measured once and cached; rectangle.top is the top edge of the visible frame, below the
        // status bar.
        if (windowTop == 0) {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            windowTop = rectangle.top;
        }

        boardView.bindTitleBar(titleBar, windowTop);

        boardView.setDelListener();

        // The original list is kept so confirmExit can rebuild the board when changes are
        // discarded.
        boardView.setOriApps(results);
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every finish, whether or not anything was saved.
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
        // On error the current order is sent to the presenter again, but only while it still
        // differs from the original.
        if (boardView.isSortChanged()) {
            presenter.showSearchResult(boardView.getSortGroupAppFIDs(), boardView.getSortApps());
        }
    }

    public void confirmExit() {
        // Three cases: edit mode with a changed order asks first, edit mode without changes just
        // leaves edit mode, and otherwise the screen closes.
        if (boardView.isEditMode()) {
            if (boardView.isSortChanged()) {
                DialogUtils.createAlertDialog(ChatAppSortActivity.this, null,
                        getString(R.string.ext_249),
                        getString(R.string.ext_250), null,
                        getString(R.string.ext_251),
                        new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming discards the changes by leaving edit mode and
                                // rebuilding the board from getOriApps().
                                showEmptyView();
                                showContacts(boardView.getOriApps());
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
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(ResourceUtils.getString(R.string.ext_252));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(ResourceUtils.getString(R.string.edit));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the button saves; otherwise it enters edit mode and changes its
                // label to "done".
                if (boardView.isEditMode()) {
                    saveChanges();
                } else {
                    titleBar.setRightBtnText(ResourceUtils.getString(R.string.done));
                    boardView.setEditMode(true);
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

    @Override
    public void onBackPressed() {
        confirmExit();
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
        // Called by the presenter; the board then applies its pending changes.
        boardView.applyChanges();
    }

}
