package com.galvonex.todonoticenew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.center.NotifyCenterActivity;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;

import db.ActivityUtils;
import db.ToastUtils;
import logging.Logger;
import notice.TodoNoticeItem;
import notice.TodoNoticePage;

/**
 * The todo list of one kind ("intent_key_todo_type": 0 notifications, 1 approvals, 2 processed,
 * 3 later): the newest page of items is loaded from the server's listByTodoType and their titles
 * are listed; the action bar opens the search and the notify center.
 */
public class TodoNoticeActivity extends Activity {

    private static final String TAG = "TodoNoticeActivity";
    private static final int PAGE_SIZE = 20;

    private int todoType;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        setTitle(titleOf(todoType));

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        emptyView = new TextView(this);
        emptyView.setText(R.string.todo_notice_empty);
        listView.setEmptyView(emptyView);
        setContentView(listView);
        addContentView(emptyView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        loadTodos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // shown on the action bar (the manifest gives this screen one), so a tap reaches them
        menu.add(Menu.NONE, R.id.todo_search_header, Menu.NONE, R.string.todo_search_hint).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.todo_item_app_tv, Menu.NONE, R.string.todo_notify_center).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** The search item opens the search over the to-dos of this kind; the other, the notify center. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.todo_search_header) {
            startActivity(new Intent(this, TodoSearchActivity.class)
                    .putExtra("intent_key_todo_type", todoType)
                    .putExtra("intent_key_query_todo_title", getString(titleOf(todoType)))
                    .putExtra("hintText", getString(R.string.todo_search_hint)));
            return true;
        }
        if (item.getItemId() == R.id.todo_item_app_tv) {
            startActivity(new Intent(this, NotifyCenterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Notifications (type 0) are done once opened; the other kinds stay until acted on. */
    public static boolean shouldMarkDoneOnOpen(int todoType) {
        return todoType == 0;
    }

    private static int titleOf(int todoType) {
        switch (todoType) {
            case 1:
                return R.string.todo_notice_approvals;
            case 2:
                return R.string.todo_notice_processed;
            case 3:
                return R.string.todo_notice_later;
            default:
                return R.string.todo_notice_notifications;
        }
    }

    /** The newest page of the to-dos of this kind (TodoNoticeListRequest); items without an id or a title are skipped. */
    private void loadTodos() {
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.ResponseCallback<TodoNoticePage>() {
            @Override
            protected void onSuccess(TodoNoticePage page) {
                if (ActivityUtils.isActivityFinishing(TodoNoticeActivity.this)) {
                    return;
                }
                adapter.clear();
                if (page.notices != null) {
                    for (TodoNoticeItem item : page.notices.values()) {
                        if (item.title != null) {
                            adapter.add(item.title);
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger.e(TAG, "todo list failed: " + exception.getErrorMessage());
                if (!ActivityUtils.isActivityFinishing(TodoNoticeActivity.this)) {
                    ToastUtils.show(TodoNoticeActivity.this, R.string.todo_notice_load_failed);
                }
            }
        });
        request.todoType = todoType;
        request.pageSize = PAGE_SIZE;
        NetManager.getInstance().sendRequest(request);
    }
}
