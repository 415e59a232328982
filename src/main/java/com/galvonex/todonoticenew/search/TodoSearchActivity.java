/*
 * Searches to-do items by keyword and lets the user act on the results. Typed text is debounced by
 * 400 ms; the search view model is then reset and asked for its first page. Its results arrive
 * through searchResultObserver, which fills the adapter and sets the footer state, and scrolling
 * to the end asks for more. Row buttons and taps go to the notice view model, whose LiveData
 * observers remove affected rows and refresh the empty-state tips. onCreate's order matters:
 * intent extras are read before the list is built, and the adapter exists before input is bound.
 */
package com.galvonex.todonoticenew.search;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.info.TodoContentInfoActivity;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.search.model.TodoSearchViewModel;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.ui.titlebar.CommonSearchLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import db.ResourceUtils;

import app.session.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import res.R;

import app.AppContext;

import router.NoticeRouter;

import notice.TodoNoticeItem;
import notice.TodoNoticePage;

import adapter.TodoItemActionListener;
import adapter.TodoNoticeAdapter;

public class TodoSearchActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener, TodoItemActionListener {
    /**
     * Read from the intent with default 0. It chooses the tips text, is passed to the adapter and
     * the search view model, and decides whether opening an item marks it done.
     */
    private int todoType;
    private int queryTodoType;
    private ListView listView;
    private TextView tipsView;
    private TodoNoticeItemFooter loadMoreFooter;
    private CommonSearchLayout searchLayout;
    private TodoNoticeAdapter todoAdapter;
    private TodoSearchViewModel searchViewModel;
    private TodoNoticeViewModel noticeViewModel;
    private io.reactivex.disposables.Disposable searchDisposable;
    private String queryTodoTitle;
    private String hintText = "";
    /**
     * A non-empty value is the id that was moved: its row is removed and a success toast is shown.
     * An empty or null value is treated as failure and only shows a toast.
     */
    private Observer<String> laterTransferObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            if (!TextUtils.isEmpty(data)) {
                Toast.makeText(TodoSearchActivity.this, "\u5df2\u8f6c\u4e3a\u7a0d\u540e\u5904\u7406\u4e8b\u9879", Toast.LENGTH_SHORT).show();
                todoAdapter.removeById(data);
            } else {
                Toast.makeText(TodoSearchActivity.this, "\u8f6c\u4e3a\u7a0d\u540e\u5904\u7406\u4e8b\u9879\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Removes the row silently, then rechecks the empty state, since this removal may leave the
     * list empty.
     */
    private Observer<String> laterRefreshObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            if (!TextUtils.isEmpty(data)) {
                todoAdapter.removeById(data);
                updateEmptyState();
            }
        }
    };

    /**
     * Tips are reset only when the adapter holds no rows; otherwise the current tips text stays.
     */
    private void updateEmptyState() {
        if (todoAdapter.getCount() == 0) {
            updateTimeLimitTips();
        }
    }

    /**
     * Types 0 to 3 each have their own tips text. Any other type hides the tips view instead of
     * setting text.
     */
    private void updateTimeLimitTips() {
        switch (todoType) {
            case 0:
                tipsView.setText(R.string.todo_notifications_search_time_limit_tips);
                break;

            case 1:
                tipsView.setText(R.string.todo_approval_search_time_limit_tips);
                break;

            case 2:
                tipsView.setText(R.string.todo_processed_search_time_limit_tips);
                break;

            case 3:
                tipsView.setText(R.string.todo_latter_search_time_limit_tips);
                break;

            default:
                tipsView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null result or no success ids shows the failure toast. Otherwise each approved id is
     * removed, the adapter is notified once after the loop, and the count goes into the toast; for
     * example, 3 ids gives a message formatted with 3.
     */
    private Observer<QuickApprovalResult> approvalResultObserver = new Observer<QuickApprovalResult>() {

        @Override
        public void onChanged(@Nullable QuickApprovalResult result) {
            if (result == null || result.successIds.size() == 0) {
                Toast.makeText(AppContext.getContext(), R.string.todo_notice_toast_tips4,
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.w("asos", "onSuccess bathApprovalCount = " + result.successIds.size());
                for (String id : result.successIds) {
                    todoAdapter.removeApprovedById(id);
                }
                todoAdapter.notifyDataSetChanged();
                updateEmptyState();
                Toast.makeText(AppContext.getContext(),
                        getString(R.string.todo_notice_toast_tips3, result.successIds.size()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A null page and an empty page both show the empty tips, but a null page only sets the footer
     * to Idle. A page sets the footer to Idle or TheEnd from hasMore before its items are checked.
     * Non-empty items go to the adapter through setItems, and the tips show the text currently in
     * the search field.
     */
    private Observer<TodoNoticePage> searchResultObserver = new Observer<TodoNoticePage>() {
        @Override
        public void onChanged(@Nullable TodoNoticePage page) {
            if (page == null) {
                tipsView.setText(R.string.todo_search_results_tips_empty);
                loadMoreFooter.setState(TodoNoticeItemFooter.State.Idle);
                return;
            }
            LinkedHashMap<String, TodoNoticeItem> items = page.notices;
            loadMoreFooter.setState(page.hasMore ?
                    TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
            if (items == null || items.isEmpty()) {
                tipsView.setText(R.string.todo_search_results_tips_empty);
            } else {
                todoAdapter.setItems(items);
                tipsView.setText(ResourceUtils.getFormattedString(R.string.todo_search_results_tips_format, searchLayout.getText()));
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The fade is set right after finish so closing the search screen fades instead of using
        // the default transition.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_notice_act_search);
        setStatusBarColor(R.color.bg1);
        initTitleBar(this);
        initViews();
        readIntentExtras();
        initList();
        updateTimeLimitTips();
        bindSearchInput();
        searchViewModel = ViewModelProviders.of(this).get(TodoSearchViewModel.class);
        noticeViewModel = ViewModelProviders.of(this).get(TodoNoticeViewModel.class);
        noticeViewModel.getLaterTransferData().observe(this, laterTransferObserver);
        // Both types are passed on before results are observed, so every search runs with the
        // intent's types.
        searchViewModel.setTodoType(todoType);
        searchViewModel.setQueryTodoType(queryTodoType);
        searchViewModel.getResults().observe(this, searchResultObserver);
        noticeViewModel.getApprovalResult().observe(this, approvalResultObserver);
        noticeViewModel.getLaterRefreshData().observe(this, laterRefreshObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the debounced search subscription is held in a field and disposed here.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    private void initViews() {
        listView = findViewById(R.id.todo_list_search);
        tipsView = findViewById(R.id.todo_search_tips);
        searchLayout = findViewById(R.id.todo_search_header);
    }

    private void readIntentExtras() {
        // Both types default to 0 when absent; the title and hint extras may be null.
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", 0);
        queryTodoTitle = getIntent().getStringExtra("intent_key_query_todo_title");
        hintText = getIntent().getStringExtra("hintText");

    }

    @SuppressLint("CheckResult")
    private void bindSearchInput() {
        // Runs on every change, without debounce, so clearing the field resets the tips and rows
        // at once.
        RxTextView.textChangeEvents(searchLayout.getEdit())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent changeEvent) throws Exception {
                        if (TextUtils.isEmpty(changeEvent.text())) {
                            updateTimeLimitTips();
                            todoAdapter.clear();
                        }
                    }
                });
        // With the 400 ms debounce, typing "abc" quickly gives one search for "abc" after 400 ms
        // without typing. Non-empty text clears the rows, shows the searching tip, sets the
        // keyword, resets paging and loads page one. Empty text only clears the keyword and
        // resets.
        searchDisposable = RxTextView.afterTextChangeEvents(searchLayout.getEdit())
                .debounce(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent changeEvent) throws Exception {
                        Editable editable = changeEvent.editable();
                        if (editable != null && editable.length() > 0) {
                            todoAdapter.clear();
                            tipsView.setText(R.string.todo_search_searching_text);
                            searchViewModel.setKeyword(editable.toString());
                            searchViewModel.reset();
                            searchViewModel.loadFirstPage();
                        } else {
                            searchViewModel.setKeyword("");
                            searchViewModel.reset();
                        }
                    }
                });
        listView.setOnItemClickListener(this);
    }

    private void showConfirmDialog(String msg,
                                   DialogInterface.OnClickListener clickListener) {
        new CommonDialog.Builder(this).setMessage(msg)
                .hideTitle().setPositiveButton(R.string.todo_common_confirm_string, clickListener).show();
    }

    public void initList() {
        searchLayout.setHint(hintText);
        // The footer is added before setAdapter, and its state both drives the loading UI and
        // gates paging in onScroll.
        loadMoreFooter = new TodoNoticeItemFooter(this);
        todoAdapter = new TodoNoticeAdapter(this, "", todoType);
        listView.addFooterView(loadMoreFooter.getView());
        listView.setAdapter(todoAdapter);
        todoAdapter.setActionListener(this);
        /**
         * 下面代码用于实现滚动加载更多功能
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // No paging is triggered until the user session is ready.
                if (!UserSession.isReady())
                    return;
                // Loads more only when all of these hold: the footer is neither Loading nor
                // TheEnd; the last row is visible; the list holds more than its header and footer
                // views; and the adapter has at least 10 rows. For example, 10 rows plus the
                // footer give totalItemCount 11, and firstVisibleItem 3 with 8 visible reaches 11.
                if (loadMoreFooter.getState() != TodoNoticeItemFooter.State.Loading
                        && loadMoreFooter.getState() != TodoNoticeItemFooter.State.TheEnd
                        && (firstVisibleItem + visibleItemCount >= totalItemCount)
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount()
                        && todoAdapter.getCount() >= 10) {
                    // Setting Loading first makes later scroll callbacks fail the check above
                    // until searchResultObserver sets Idle or TheEnd.
                    loadMoreFooter.setState(TodoNoticeItemFooter.State.Loading);
                    searchViewModel.loadNextPage();
                    searchViewModel.loadFirstPage();
                }
            }
        });
    }

    @Override
    public void onItemAction(int position, int buttonIndex, String btnExtra) {
        // A null adapter or negative position is ignored.
        if (todoAdapter == null || position < 0) return;
        TodoNoticeItem item = (TodoNoticeItem) todoAdapter
                .getItem(position);
        // The -1 and -2 pseudo buttons are handled inside this check, so they too need a non-null
        // button list. Other indexes select that button's btnAction.
        if (item.btnParams != null && item.btnParams.btnParamList != null
                && item.btnParams.btnParamList.size() >= buttonIndex) {
            // After confirmation, a one-id list is sent; the row is removed only when
            // laterTransferObserver receives the id back.
            if (buttonIndex == -1) { // 转为稍后处理
                showConfirmDialog(
                        getString(R.string.todo_notice_batch_dialog_tips1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> todoIds = new ArrayList<>();
                                todoIds.add(item.todoId);
                                noticeViewModel.transferToLater(todoIds);
                            }
                        }
                );
            } else if (buttonIndex == -2) { // 已读
                // Marking read leaves the row in the list.
                noticeViewModel.markRead(item.todoId);
            } else {
                String action = item.btnParams.btnParamList.get(buttonIndex).btnAction;
                // Action "1" approves, and the row is removed later by approvalResultObserver.
                // Action "2" marks the item done and removes its row at once without waiting for a
                // result. Other action codes do nothing.
                if (TextUtils.equals(action, "1")) { // 同意
                    noticeViewModel.approve(item.todoId);
                } else if (TextUtils.equals(action, "2")) { // 标记完成
                    noticeViewModel.markDone(item.todoId);
                    todoAdapter.removeById(item.todoId);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so the header count is subtracted to get the
        // adapter index.
        TodoNoticeItem item = (TodoNoticeItem) todoAdapter.getItem(position - listView.getHeaderViewsCount());
        // An item with a linkUrl opens its page; one without shows its content.
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.linkUrl)) {
            NoticeRouter.getInstance().open(this, item.appId, item.linkUrl, item.title, item.sourceType, item.extra);
        } else {
            TodoContentInfoActivity.Companion.start(TodoSearchActivity.this, item, queryTodoTitle);
            if (TodoNoticeActivity.shouldMarkDoneOnOpen(todoType)) {
                noticeViewModel.markDone(item.todoId);
            }
        }
    }
}
